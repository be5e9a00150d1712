package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.auditInbound: the inbound document to audit.
 */
class ConfirmInboundReq(
    var warehousing_id: String? = null
)
