package com.rs.dhb.order.model

/**
 * Order status flow answer; a flow step with a create_date is marked as done (doing).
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
