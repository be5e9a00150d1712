/*
 * Mutable holders for order answers, every field nullable except goods. OrderList is one goods
 * line carrying its OrderGoods and an optional OrderPromotion; the shipments answer nests data,
 * then ships, then shipslist of OrderShipsList. OrderDetailActivity receives OrderShipsList
 * objects and lists of OrderList through its tabs' row actions.
 */
package com.rs.dhb.order.model

import com.rs.dhb.goods.model.MultiOptionsResult
import java.io.Serializable

/**
 * Order detail pieces: order goods lines (OrderList) and the shipments answer (OrderShipsResult,
 * DingHuo/ordersShips).
 */
class OrderDetailResult {

    /** One goods line of an order; orders_units holds a unit name or a unit type. */
    class OrderList : Serializable {
        var orders_list_id: String? = null
        var goods_id: String? = null
        var price_id: String? = null
        var orders_number: String? = null
        var orders_units: String? = null
        var orders_price: String? = null
        var remark: String? = null

        /**
         * JvmName pins the Java accessors to getIs_change_price and setIs_change_price, names
         * Kotlin would not give a property starting with "is" by default.
         */
        @get:JvmName("getIs_change_price")
        @set:JvmName("setIs_change_price")
        var is_change_price: Boolean? = null

        var promotion: OrderPromotion? = null
        /**
         * Declared non-null and starts as an empty OrderGoods, so Kotlin code reads goods without
         * a null check.
         */
        var goods: OrderGoods = OrderGoods()
    }

    /**
     * Serializable like OrderList, which holds it.
     */
    class OrderGoods : Serializable {
        var goods_name: String? = null
        var base_units: String? = null
        var middle_units: String? = null
        var container_units: String? = null
        var multi_data: List<MultiOptionsResult.MultiOptions>? = null
    }

    class OrderPromotion : Serializable {
        var promotion_id: String? = null
        var promotion_name: String? = null
        var promotion_type_short_nikename: String? = null
    }

    class OrderShipsResult {
        var data: OrderShipsData? = null
    }

    class OrderShipsData {
        var ships: OrderShips? = null
    }

    /** Shipments of an order; goodscount / goodslist are the goods not shipped yet. */
    class OrderShips {
        var goodscount: String? = null
        var goodslist: List<OrderList>? = null
        var shipslist: MutableList<OrderShipsList>? = null
        var collaborator_ships_attachment: String? = null
        var collaborator_cannot_cancel_ships: String? = null
    }

    /** One shipment. */
    class OrderShipsList : Serializable {
        /**
         * OrderDetailActivity copies ships_id, status, ships_date and the logistics name, code and
         * express number of a row into the express page's record.
         */
        var ships_id: String? = null
        var ships_num: String? = null
        var orders_id: String? = null
        var status: String? = null
        var ships_date: String? = null
        var goods_count: String? = null
        var logistics_code: String? = null
        var logistics_name: String? = null
        var express_num: String? = null
        var partial_receipt_goods_feature_opened: String? = null
        var ships_attachment_count: String? = null
        var collaborator_id: String? = null
        var collaborator_type: String? = null
        var collaborator_name: String? = null
    }
}
