/*
 * One shipping list row, with ship and order ids, number, status and its name, remark, and display
 * columns.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 发货单列表项
 */
class ShippingTicketModel {
    var ships_id: String? = null
    var orders_id: String? = null
    var ships_num: String? = null
    var status: String? = null
    var status_name: String? = null
    var remark: String? = null
    var columns: List<ColumnFieldModel>? = null
}
