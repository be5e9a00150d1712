package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.searchInboundGoodsByBarCode: the scanned bar code.
 */
class InboundGoodsSearchReq(
    var bar_code: String? = null
)
