package com.rs.dhb.order.model

/**
 * Order status flow answer: the steps of the order, each with its date and whether it is the current one.
 */
class OrderStatusItem {
    var data: OrderStatusData? = null

    class OrderStatusData {
        var orders_flow: List<OrderStatusFlow>? = null
    }

    class OrderStatusFlow {
        var create_date: String? = null
        var isDoing: Boolean = false
    }
}
