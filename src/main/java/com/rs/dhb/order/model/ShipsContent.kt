package com.rs.dhb.order.model

import java.io.Serializable

/**
 * Goods of an order or shipment (OrderManager/ordersGoodsList, shipsContent): ordered lines,
 * gift lines and totals.
 */
class ShipsContent {
    var data: ShipsContentData? = null

    class ShipsContentData : Serializable {
        /**
         * Both lists start empty, so a missing field reads as no lines.
         */
        var orderslist: MutableList<OrderDetailResult.OrderList> = mutableListOf()
        var giftlist: MutableList<OrderDetailResult.OrderList> = mutableListOf()
        var goods_count: String? = null
        var orders_total: String? = null
        var canEdit: Boolean = false
    }
}
