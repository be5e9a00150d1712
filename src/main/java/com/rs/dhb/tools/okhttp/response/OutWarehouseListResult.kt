/*
 * Holds the total count and one page of orders. list defaults to an empty mutable list, so rows
 * can be appended without a null check.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 待出库订单列表（WarehouseApi.listOutStock）
 */
class OutWarehouseListResult {
    var count: Int? = null
    var list: MutableList<OutWarehouseOrder> = mutableListOf()

    class OutWarehouseOrder {
        var orders_id: String? = null
        var orders_num: String? = null
        var order_status: String? = null
        // Extra display values for the row, as ColumnFieldModel entries.
        var columns: List<ColumnFieldModel>? = null
    }
}
