package com.rs.dhb.utils

import rs.dhb.manager.order.model.OrderStatusEnum

/**
 * 出库状态码与 OrderStatusEnum 的对应
 */
object OrderStatusHelper {

    /** 未知或空的状态码对应 ALL（全部） */
    fun getStatusEnum(status: String?): OrderStatusEnum =
        OrderStatusEnum.values().firstOrNull { it.status == status } ?: OrderStatusEnum.ALL
}
