/*
 * One inbound list row, with ids, number, status and its name, remark, and extra display columns
 * as ColumnFieldModel entries.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 入库单列表项
 */
class InboundOrderModel {
    var warehousing_id: String? = null
    var warehousing_num: String? = null
    var type_id: String? = null
    var status: String? = null
    var status_name: String? = null
    var remark: String? = null
    var columns: List<ColumnFieldModel>? = null
}
