/*
 * One outbound list row, with ship and order ids, number, type, status, workflow status, remark
 * and display columns.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 出库单列表项
 */
class OutboundOrderModel {
    var ships_id: String? = null
    var orders_id: String? = null
    var ships_num: String? = null
    var type_id: String? = null
    var status: String? = null
    var workflow_status: String? = null
    var remark: String? = null
    var columns: List<ColumnFieldModel>? = null
}
