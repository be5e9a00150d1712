/*
 * Shows each workbench group as a titled card with a four-column grid of its entries. A tap on the
 * group's settings link goes to the clickGroup callback, and a tap on an entry goes to clickItem.
 * When a recycled row's RecyclerView already holds a HomeWorkbenchItemAdapter, that adapter is
 * kept and only its data is replaced.
 */
package rs.dhb.manager.home.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem.WorkbenchItem

class MHomeWorkbenchGroupAdapter(
    data: List<WorkbenchGroupItem>,
    val clickGroup: (WorkbenchGroupItem) -> Unit,
    val clickItem: (WorkbenchItem) -> Unit
) : BaseQuickAdapter<WorkbenchGroupItem, BaseViewHolder>(R.layout.item_m_home_workbench_group, data) {
    override fun convert(helper: BaseViewHolder, item: WorkbenchGroupItem?) {

        if (item == null) return


        // region 设置常用工作台
        val tvGroupName = helper.getView<TextView>(R.id.tvGroupName)

        tvGroupName.text = item.name ?: "--"

        helper.getView<View>(R.id.llGotoSetting).setOnClickListener {
            clickGroup(item)
        }

        val rvWorkbench = helper.getView<RecyclerView>(R.id.rvWorkbench)
        rvWorkbench.layoutManager = GridLayoutManager(rvWorkbench.context, 4)
        // Keeping the existing adapter avoids rebuilding it on recycle. A null items list becomes
        // an empty grid.
        var workbenchAdapter = rvWorkbench.adapter as? HomeWorkbenchItemAdapter
        if (workbenchAdapter == null) {
            workbenchAdapter = HomeWorkbenchItemAdapter(item.items ?: emptyList())
            rvWorkbench.adapter = workbenchAdapter
        } else {
            workbenchAdapter.setNewData(item.items ?: emptyList())
        }
        // The listener is set again on every bind so a tap position indexes the current group's
        // items, not those of the group this row showed before.
        workbenchAdapter.setOnItemClickListener { adapter, view, position ->
            clickItem(item.items!![position])
        }
        //endregion
    }
}
