/*
 * Binds one ticket row for a list whose subclasses supply the number, status, remark, icon, column
 * data and an optional action bar. convert shows a checkbox only in check mode, marked when the
 * item is in selectItems. It then fills the nested column list, whose manager and adapter are
 * created once and reused by recycled holders. markNeedUpdateColumnWidth stores a new timestamp.
 * Each row compares it with its nested list's tag and resets the left-side width once. The change
 * only shows when rows are bound again.
 */
package rs.dhb.manager.business.shipping.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import java.util.LinkedHashSet
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter

abstract class DHBCommonTicketAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_common_ticket) {
    var checkMode: Boolean = false
    /**
     * Selection is tested with contains, so it relies on T's equals and hashCode; insertion order
     * is kept.
     */
    var selectItems = LinkedHashSet<T>()

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.getView<ImageView>(R.id.imgViewCheckBox).let {
            it.visibility = if (checkMode) View.VISIBLE else View.GONE
            it.setImageResource(if (selectItems.contains(item)) {
                R.drawable.box_blue_selected
            } else {
                R.drawable.box_default
            })
        }

        helper.getView<ImageView>(R.id.ivIcon).let {
            val iconResId = getTicketIcon(item)
            // A resource id of 0 means no icon, which is the default from getTicketIcon.
            it.visibility = if (iconResId == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            if (it.visibility == View.VISIBLE) {
                it.setImageResource(iconResId)
            }
        }

        helper.setText(com.rs.maitengtiyu.com.R.id.tvOrderNum, getTicketNum(item))
        helper.setText(com.rs.maitengtiyu.com.R.id.tvOrderStatus, getStatusName(item))

        helper.getView<TextView>(R.id.tvRemark).let {
            val remark = getTicketRemark(item)
            // A null or empty remark hides the view; only non-empty text shows it.
            it.visibility = remark?.isEmpty()?.let { empty ->
                if (empty) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } ?: View.GONE
            it.text = remark
        }

        bindOperationActionBar(helper.getView<LinearLayout>(R.id.layoutOperationAnchor), item)

        val recyclerView1 = helper.getView<RecyclerView>(com.rs.maitengtiyu.com.R.id.rv)

        recyclerView1.isNestedScrollingEnabled = false
        // A recycled holder already has its layout manager and adapter, so they are created only
        // on its first bind.
        if (recyclerView1.layoutManager == null) {
            recyclerView1.layoutManager = LinearLayoutManager(mContext)
        }

        val adapter = if (recyclerView1.adapter == null) {
            val mAdapter = NestedColumnsAdapter()
            recyclerView1.adapter = mAdapter
            // A new nested adapter is tagged with the current stamp, so it is not reset on this
            // first bind.
            recyclerView1.setTag(R.id.normal_id_1, resetFieldsWidthTag)
            mAdapter
        } else {
            recyclerView1.adapter as NestedColumnsAdapter
        }
        // 标记与当前不一致时，重置列宽
        if (resetFieldsWidthTag != recyclerView1.getTag(R.id.normal_id_1)) {
            adapter.resetLeftSideWidth()
            recyclerView1.setTag(R.id.normal_id_1, resetFieldsWidthTag)
        }

        // The listener is set on every bind so a click in the nested columns reports this holder's
        // current position to the outer item click listener.
        adapter.setOnItemClickListener { _, _, _ ->
            onItemClickListener?.onItemClick(this, helper.itemView, helper.adapterPosition)
        }

        adapter.setNewData(getColumns(item))
    }

    open fun bindOperationActionBar(parent: LinearLayout, item: T) {

    }

    abstract fun getTicketNum(item: T): CharSequence?
    abstract fun getStatusName(item: T): CharSequence?
    open fun getTicketIcon(item: T): Int = 0
    abstract fun getTicketRemark(item: T): CharSequence?
    abstract fun getColumns(item: T): MutableList<NestedColumnsAdapter.IColumnModel>?

    fun markNeedUpdateColumnWidth() {
        // Rows bound before this call keep the old stamp and reset their column width the next
        // time they are bound.
        resetFieldsWidthTag = System.currentTimeMillis()
    }
    private var resetFieldsWidthTag: Long = System.currentTimeMillis()
}
