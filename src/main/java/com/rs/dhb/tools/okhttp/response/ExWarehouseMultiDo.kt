/*
 * Both counts are strings, not numbers, and default to null.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 批量出库/批量发货结果
 */
class ExWarehouseMultiDo {
    var success_count: String? = null
    var fail_count: String? = null
}
