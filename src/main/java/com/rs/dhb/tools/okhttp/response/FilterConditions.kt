/*
 * Holds four option lists for the out-stock list filters; each stays null until it is set.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 出库单列表的筛选条件（WarehouseApi.filterOutStockList）：客户标签、订单类型、地区、拆单方式
 */
class FilterConditions {
    var client_new_tag: List<DHBOptionModel>? = null
    var type: List<DHBOptionModel>? = null
    var area: List<DHBOptionModel>? = null
    var split_type: List<DHBOptionModel>? = null
}
