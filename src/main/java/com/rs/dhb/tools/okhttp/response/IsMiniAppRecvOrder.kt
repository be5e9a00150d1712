package com.rs.dhb.tools.okhttp.response

/**
 * 发货单是否走小程序确认收货，取 "T" 或 "F"
 */
class IsMiniAppRecvOrder {
    /**
     * Compare with "T"; null matches neither "T" nor "F".
     */
    var is_mini_shipping: String? = null
    var sync_mini_shipping: String? = null
}
