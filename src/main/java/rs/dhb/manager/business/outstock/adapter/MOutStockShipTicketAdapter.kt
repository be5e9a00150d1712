/*
 * Binds orders for batch outbound: order number, status name and nested columns. isMultiSelect and
 * selectedItems are set by the host; the adapter only reads them when binding, so the host must
 * refresh rows after changing them.
 */
package rs.dhb.manager.business.outstock.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.OutWarehouseListResult.OutWarehouseOrder
import com.rs.dhb.utils.OrderStatusHelper
import core.ui.widget.list.column.binder.NestedColumnsBinder

/**
 * 批量出库的订单列表：单号、出库状态、列设置中的字段；多选模式下显示勾选框
 */
class MOutStockShipTicketAdapter : BaseQuickAdapter<OutWarehouseOrder, BaseViewHolder>(R.layout.item_out_stock_ship_ticket) {

    /**
     * Changing this has no effect until the rows are rebound.
     */
    var isMultiSelect = false
    /**
     * Keeps insertion order and outlives rebinds. Rows show as checked when contains(item) finds
     * them.
     */
    val selectedItems = LinkedHashSet<OutWarehouseOrder>()

    override fun convert(helper: BaseViewHolder, item: OutWarehouseOrder) {
        helper.getView<View>(R.id.imgViewCheckBox).visibility = if (isMultiSelect) View.VISIBLE else View.GONE
        helper.setImageResource(
            R.id.imgViewCheckBox,
            if (selectedItems.contains(item)) R.drawable.box_blue_selected else R.drawable.box_default
        )
        helper.setText(com.rs.maitengtiyu.com.R.id.tvOrderNum, item.orders_num)
        helper.setText(
            com.rs.maitengtiyu.com.R.id.tvOrderStatus,
            OrderStatusHelper.getStatusEnum(item.order_status).statusName
        )
        val rv = helper.getView<RecyclerView>(com.rs.maitengtiyu.com.R.id.rv)
        // The nested column list is rebound on each convert, with the row's own columns.
        NestedColumnsBinder.bind(rv, item.columns, false)
        // 点击内嵌字段列表按点击整行处理
        (rv.adapter as? BaseQuickAdapter<*, *>)?.setOnItemClickListener { _, _, _ ->
            onItemClickListener?.onItemClick(this, helper.itemView, helper.adapterPosition)
        }
    }
}
