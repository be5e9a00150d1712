/*
 * One earlier purchase of a goods item by a client; the date, unit price, count and unit name are
 * all kept as strings.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 客户上次购买该商品的记录
 */
class LastPurchaseRecordResp {
    var client_id: String? = null
    var goods_id: String? = null
    var options_id: String? = null
    var orders_date: String? = null
    var order_units_price: String? = null
    var order_units_number: String? = null
    var order_units_name: String? = null
}
