package com.rs.dhb.tools.okhttp.request

import data.dhb.db.InboundGoodsOption

/**
 * Body of WarehouseApi.addOutbound: the bill header chosen on the add screen and its goods lines.
 * No caller builds it yet; the fields follow the header of InboundAddGoodsRequest.
 */
class OutboundAddReq(
    var stock_id: String? = null,
    var type_id: String? = null,
    var client_id: String? = null,
    var staff_id: String? = null,
    var storage_date: String? = null,
    var remark: String? = null,
    var table_result: List<InboundGoodsOption>? = null
)
