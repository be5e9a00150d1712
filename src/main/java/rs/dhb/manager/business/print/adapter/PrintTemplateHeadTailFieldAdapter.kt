/*
 * Lists head or tail fields with a check box. Tapping a row flips its select flag in place, and
 * once attachToRecyclerView has been called, dragging a row up or down swaps entries in the
 * adapter's data list. The caller therefore reads both the new order and the choices from that
 * list.
 */
package rs.dhb.manager.business.print.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.PrintTemplateResponse.TemplateField
import java.util.Collections

/**
 * 表头/表尾字段：点击勾选切换是否打印，长按拖动调整顺序（直接调整传入的字段列表）
 */
class PrintTemplateHeadTailFieldAdapter : BaseQuickAdapter<TemplateField, BaseViewHolder>(R.layout.item_print_template_field_check) {

    override fun convert(helper: BaseViewHolder, item: TemplateField) {
        helper.setImageResource(
            R.id.ivCheck,
            if (item.select == true) R.drawable.box_blue_selected else R.drawable.box_default
        )
        helper.setText(R.id.tvFieldName, item.name ?: item.defaultName)
        helper.getConvertView().setOnClickListener {
            val position = helper.adapterPosition
            // A stale holder (NO_POSITION) or a disabled field ignores the tap, so a disabled
            // field keeps whatever select state it arrived with.
            if (position == RecyclerView.NO_POSITION || item.disabled == true) return@setOnClickListener
            // Null counts as unchecked, so null or false becomes true and true becomes false.
            item.select = item.select != true
            notifyItemChanged(position)
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        // Only up and down drags are enabled and the swipe directions are 0, so rows cannot be
        // swiped away and onSwiped stays empty.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) return false
                Collections.swap(data, from, to)
                notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }).attachToRecyclerView(recyclerView)
    }
}
