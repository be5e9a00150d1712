package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.getOutStockRecordLogistics: logistics company, tracking number and
 * shipment.
 */
class OutStockRecordLogisticsRequest(
    var logistics_id: String? = null,
    var express_num: String? = null,
    var ships_id: String? = null
)
