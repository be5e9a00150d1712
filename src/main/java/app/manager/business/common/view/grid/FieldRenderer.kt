package app.manager.business.common.view.grid

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter

/**
 * 详情卡片的字段区：每个字段一行“名称: 值”，名称列等宽对齐
 */
object FieldRenderer {

    fun renderAsGrid(recyclerView: RecyclerView, fields: List<NestedColumnsAdapter.IColumnModel>?) {
        recyclerView.isNestedScrollingEnabled = false
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        val adapter = recyclerView.adapter as? NestedColumnsAdapter
            ?: NestedColumnsAdapter().also { recyclerView.adapter = it }
        adapter.resetLeftSideWidth()
        adapter.setNewData(fields?.toMutableList())
    }
}
