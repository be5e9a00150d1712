/*
 * Gathers one shipping or outbound record into parts: the out-stock state (OutInfo), the source
 * order and consignee (OrdersInfo), the outbound header (OutWareHouseInfo), the carrier and
 * tracking number (ShippingInfo), the shipped goods, and the logistics companies. Every part and
 * field is nullable, so each may be absent and must be null-checked. Quantities and prices in
 * Goods are strings, so any arithmetic needs parsing first.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 发货单/出库单详情（WarehouseApi.getShippingDetail、getOutboundDetail）
 */
class ShippingDetailResp {
    var outInfo: OutInfo? = null
    var ordersInfo: OrdersInfo? = null
    var outWareHouseInfo: OutWareHouseInfo? = null
    var shippingInfo: ShippingInfo? = null
    var goodsList: List<Goods>? = null
    /**
     * Reuses LogisticsModel, the same id and name pair that OutStockDetailRecordList lists.
     */
    var logisticsList: List<LogisticsModel>? = null

    class OutInfo {
        var status: String? = null
        var status_name: String? = null
        var stock_name: String? = null
        var ships_date: String? = null
        var remark: String? = null
    }

    class OrdersInfo {
        var orders_num: String? = null
        var create_date: String? = null
        var pay_status: String? = null
        var pay_status_name: String? = null
        var client_name: String? = null
        var contact: String? = null
        var area_name: String? = null
        var consignee_contact: String? = null
        var consignee_phone: String? = null
        var consignee_address: String? = null
        var staff_name: String? = null
        var distrib_mode: String? = null
        var remark: String? = null
    }

    class OutWareHouseInfo {
        var orders_num: String? = null
        var out_type_name: String? = null
        var staff_name: String? = null
        var client_name: String? = null
    }

    class ShippingInfo {
        var ships_time: String? = null
        var logistics_id: String? = null
        var logistics_name: String? = null
        var express_num: String? = null
    }

    class Goods {
        var goods_name: String? = null
        var goods_picture_full_path: String? = null
        var remark: String? = null
        var ships_unit: String? = null
        var ships_number: String? = null
        var rr_ships_number: String? = null
        var purchase_price: String? = null
        /**
         * Holds extra per-line values as ColumnFieldModel entries, like the columns on the list
         * models.
         */
        var columns: List<ColumnFieldModel>? = null
    }
}
