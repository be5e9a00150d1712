/*
 * Shows each workbench group as a row with its name and a 4-column grid of its items, drawn by a
 * nested MWorkbenchFunAddAdapter. Each row view builds that grid adapter once and reuses it. On
 * every bind, the grid gets the current isEdit flag, the group's items and a new click listener.
 * Grid clicks go up through onSubItemClick along with the group and the item, so the owner handles
 * them.
 */
package rs.dhb.manager.business.workbench.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem.WorkbenchItem

class MWorkbenchGroupFunAdapter(
    data: MutableList<WorkbenchGroupItem>,
    var isEdit: Boolean = false,
    val isAddedInCommonlyUsed: (item: WorkbenchItem) -> Boolean,
    private val onSubItemClick: (subAdapter: MWorkbenchFunAddAdapter, group: WorkbenchGroupItem, item: WorkbenchItem, position: Int) -> Unit
) : BaseQuickAdapter<WorkbenchGroupItem, BaseViewHolder>(
    R.layout.item_workbench_group_setting,
    data
) {
    override fun convert(holder: BaseViewHolder?, item: WorkbenchGroupItem?) {
        holder!!.setText(R.id.tvGroupName, item?.name)

        val rvGroup = holder.getView<RecyclerView>(R.id.rvGroupChildren)
        // Only the first bind of a view creates the grid, with the first group's items and isEdit
        // false. Both values are replaced just below on every bind.
        if (rvGroup.adapter == null) {
            rvGroup.layoutManager = GridLayoutManager(holder.itemView.context, 4)
            rvGroup.adapter = MWorkbenchFunAddAdapter(item!!.items, false, isAddedInCommonlyUsed)
        }
        (rvGroup.adapter as MWorkbenchFunAddAdapter).isEdit = isEdit
        val adapter = rvGroup.adapter as MWorkbenchFunAddAdapter
        adapter.setNewData(item!!.items)
        // The listener is set again on each bind so that it refers to the group shown now, not to
        // one this view showed before it was recycled.
        adapter.setOnItemClickListener { clickedAdapter, _, position ->
            onSubItemClick(
                clickedAdapter as MWorkbenchFunAddAdapter,
                item,
                item.items!![position],
                position
            )
        }
    }
}
