/*
 * Binds order attachment rows for a quick adapter, registering the open, download and delete
 * buttons as child clicks. The owner sets `isUnion` and `showDelete` before binding to decide
 * whether the delete button shows. A collaborator-name label appears where the collaborator
 * changes from the previous row.
 */
package rs.dhb.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.order.model.AttachmentData
import rs.dhb.manager.home.activity.MHomeActivity

class OrderAttachmentAdapter : BaseQuickAdapter<AttachmentData, BaseViewHolder>(R.layout.item_m_order_attachment) {

    var isUnion = false
    var showDelete = true

    override fun convert(helper: BaseViewHolder, item: AttachmentData) {
        helper.addOnClickListener(R.id.btnOpen, R.id.btnDownload, R.id.btnDelete)
        helper.setText(R.id.tvFileName, item.old_name)

        // `setGone(id, true)` shows the view. In union mode, delete appears only for attachments
        // whose `collaborator_id` equals the current company id; otherwise `showDelete` decides.
        if (isUnion) {
            helper.setGone(
                R.id.btnDelete,
                !item.collaborator_id.isNullOrEmpty() && item.collaborator_id == MHomeActivity.managerSystemInfo.company_id
            )
        } else {
            helper.setGone(R.id.btnDelete, showDelete)
        }

        // Row 0 never gets the label. For collaborator ids [A, A, B], only the row at index 2
        // shows it.
        val needShowAffiliateName = if (helper.adapterPosition > 0) {
            val lastItem = getItem(helper.adapterPosition - 1)
            !item.collaborator_id.isNullOrEmpty() && lastItem?.collaborator_id != item.collaborator_id
        } else {
            false
        }

        helper.setGone(R.id.tvAffiliateName, needShowAffiliateName)
        // The text is set only when the label is visible, so hidden rows may keep stale text.
        if (needShowAffiliateName) {
            helper.setText(R.id.tvAffiliateName, item.collaborator_name)
        }
    }
}
