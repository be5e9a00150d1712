package com.rs.dhb.order.model

/**
 * Answer of DingHuo/ordersStatus: the steps of the order, each with its name, its date and whether it is the current one.
 */
class OrderStatusItem {
    var data: OrderStatusData? = null

    class OrderStatusData {
        var orders_flow: List<OrderStatusFlow>? = null
    }

    class OrderStatusFlow {
        var status_name: String? = null
        var create_date: String? = null
        /**
         * False when the answer leaves it out.
         */
        var isDoing: Boolean = false
    }
}
