package com.rs.dhb.tools.okhttp.response

/**
 * 取消发货、取消出库、确认收货的请求体
 */
class OutStockSimpleAcionReq(
    var orders_id: String? = null,
    var ships_id: String? = null,
    var remark: String? = null
)
