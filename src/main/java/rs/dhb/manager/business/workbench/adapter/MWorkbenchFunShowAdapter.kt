/*
 * Shows one row of function icons, clipped to as many cells as fit across the RecyclerView. After
 * attach, a posted call reads the laid-out width, stores the cell count in maxIconsPerRow, and
 * redraws. getItemCount then caps the list at that count. When items overflow, the last cell shows
 * a "more" icon instead of its own.
 */
package rs.dhb.manager.business.workbench.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import kotlin.math.min

class MWorkbenchFunShowAdapter(
    data: List<WorkbenchGroupItem.WorkbenchItem>?,
    var isEdit: Boolean = false
) : BaseItemDraggableAdapter<WorkbenchGroupItem.WorkbenchItem, BaseViewHolder>(
    R.layout.item_workbench_item_icon, data
) {
    /**
     * MAX_VALUE means no cap until the width is measured, so min keeps the count equal to the data
     * size.
     */
    private var maxIconsPerRow: Int = Int.MAX_VALUE
    override fun convert(helper: BaseViewHolder?, item: WorkbenchGroupItem.WorkbenchItem) {
        helper!!
        helper.getView<SimpleDraweeView>(R.id.ivFunctionImg).setImageURI(item.icon)
        // With a 400px width and 100px cells the cap is 4. With 6 items, position 3 shows the
        // "more" icon. With exactly 4 items, every icon is real.
        if (helper.adapterPosition == maxIconsPerRow-1&&data.size>maxIconsPerRow) {
            helper.getView<SimpleDraweeView>(R.id.ivFunctionImg).setImageResource(R.drawable.ic_more_point)
        }else{
            helper.getView<SimpleDraweeView>(R.id.ivFunctionImg).setImageURI(item.icon)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Posting waits until layout has run, so width is the measured value rather than 0.
        recyclerView.post { updateSpanCount(this,recyclerView) }
    }

    private fun getItemWidth(context: Context): Int {
        return context.resources.getDimensionPixelSize(R.dimen.dimen_40_dip)
    }

    override fun getItemCount(): Int {
        return min(super.getItemCount(), maxIconsPerRow)
    }
    companion object {
        private fun updateSpanCount(me:MWorkbenchFunShowAdapter,recyclerView: RecyclerView) {
            val recyclerViewWidth = recyclerView.width
            // Integer division drops a partial cell, so 430 / 100 gives 4 icons.
            me.maxIconsPerRow = recyclerViewWidth / me.getItemWidth(recyclerView.context)
            me.notifyDataSetChanged()
        }
    }

}
