/*
 * Binds a column list to a row's inner RecyclerView. It reuses the attached adapter only when it
 * is a NestedColumnsAdapter of the matching kind, which means MFieldsAdapterBold exactly when bold
 * is true. Otherwise it installs a fresh adapter. Each call disables nested scrolling, adds a
 * LinearLayoutManager if none is set, calls resetLeftSideWidth, then passes a mutable copy of the
 * columns, or null, to setNewData.
 */
package core.ui.widget.list.column.binder

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rs.dhb.manager.business.common.adapter.MFieldsAdapterBold
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter

/**
 * 把字段列表绑定到列表项内嵌的 RecyclerView（键值两列，键列等宽）；
 * bold 为 true 时按字段的 fieldBold 区分值的颜色
 */
object NestedColumnsBinder {

    fun bind(recyclerView: RecyclerView, columns: List<NestedColumnsAdapter.IColumnModel>?, bold: Boolean) {
        recyclerView.isNestedScrollingEnabled = false
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        val current = recyclerView.adapter
        val adapter = if (current is NestedColumnsAdapter && (current is MFieldsAdapterBold) == bold) {
            current
        } else {
            (if (bold) MFieldsAdapterBold() else NestedColumnsAdapter()).also { recyclerView.adapter = it }
        }
        adapter.resetLeftSideWidth()
        adapter.setNewData(columns?.toMutableList())
    }
}
