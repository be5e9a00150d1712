package com.rs.dhb.tools.okhttp.request

/**
 * Body shared by batch out-stock and batch shipments: the selected order ids.
 */
class ExWarehouseIdsReq {
    /**
     * Stays null until the caller sets the selected order ids.
     */
    var ids: List<String>? = null
}
