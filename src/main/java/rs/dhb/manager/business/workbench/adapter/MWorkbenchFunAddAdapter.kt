/*
 * Shows each workbench function's icon and name, with either an add icon or a count badge
 * depending on edit mode. In edit mode, the caller's isAddedInCommonlyUsed predicate shows the add
 * icon only for items not yet among the commonly used ones. Outside edit mode, only a nonzero
 * badge appears. A change to isEdit shows up only on the next bind.
 */
package rs.dhb.manager.business.workbench.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hjq.shape.view.ShapeTextView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem

class MWorkbenchFunAddAdapter(
    data: List<WorkbenchGroupItem.WorkbenchItem>?,
    var isEdit: Boolean = false,
    val isAddedInCommonlyUsed: (WorkbenchGroupItem.WorkbenchItem) -> Boolean,
) : BaseItemDraggableAdapter<WorkbenchGroupItem.WorkbenchItem, BaseViewHolder>(
    R.layout.item_workbench_setting, data
) {
    override fun convert(helper: BaseViewHolder?, item: WorkbenchGroupItem.WorkbenchItem) {
        helper!!
        helper.getView<SimpleDraweeView>(R.id.ivFunctionImg).setImageURI(item.icon)
        helper.setText(R.id.tvFunctionName, item.name)
        val ivAction = helper.getView<ImageView>(R.id.ivAction)
        ivAction.setImageResource(R.drawable.buy)
        ivAction.visibility =
            if (isEdit && !isAddedInCommonlyUsed.invoke(item)) View.VISIBLE else View.GONE
        val tvBadge: TextView = helper.getView<ShapeTextView>(R.id.tvBadge)


        // The badge is hidden while editing, and when the count is null or 0. For example, badge 5
        // outside edit mode shows "5".
        tvBadge.visibility =
            if (isEdit || ((item.badge ?: 0) == 0)) View.GONE else View.VISIBLE
        tvBadge.text=getBadgeText(item.badge)
    }
    /**
     * Null gives no text, 1500 gives "999+", and 42 gives "42".
     */
    private fun getBadgeText(badge: Int?): CharSequence?  {
        return when {
            badge == null -> null
            badge > 999 -> "999+"
            else -> badge.toString()
        }
    }
}
