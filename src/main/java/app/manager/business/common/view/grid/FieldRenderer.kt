/*
 * Hands the RecyclerView and its column models to NestedColumnsBinder, with false as the third
 * argument; a null field list is passed through as given.
 */
package app.manager.business.common.view.grid

import androidx.recyclerview.widget.RecyclerView
import core.ui.widget.list.column.binder.NestedColumnsBinder
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter

/**
 * 详情卡片的字段区：每个字段一行“名称: 值”，名称列等宽对齐
 */
object FieldRenderer {

    fun renderAsGrid(recyclerView: RecyclerView, fields: List<NestedColumnsAdapter.IColumnModel>?) {
        NestedColumnsBinder.bind(recyclerView, fields, false)
    }
}
