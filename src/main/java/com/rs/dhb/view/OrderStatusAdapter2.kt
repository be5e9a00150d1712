/*
 * Adapter for a list of order statuses that shows the check icon only on the row whose item equals
 * the current status.
 */
package com.rs.dhb.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.order.model.OrderStatusEnum

/**
 * 订单状态选择列表的适配器，选中项显示勾选图标
 */
internal class OrderStatusAdapter2 :
    BaseQuickAdapter<OrderStatusEnum, BaseViewHolder>(R.layout.item_list_pop_item_choose) {
    /**
     * Plain property with no setter logic, so assigning it does not redraw rows; the adapter must
     * be refreshed afterwards.
     */
    var status: OrderStatusEnum = OrderStatusEnum.ALL
    override fun convert(helper: BaseViewHolder, item: OrderStatusEnum) {
        helper.setGone(R.id.ivCheck, status == item)
        helper.setText(com.rs.maitengtiyu.com.R.id.tvTitle, item.statusName)
    }
}
