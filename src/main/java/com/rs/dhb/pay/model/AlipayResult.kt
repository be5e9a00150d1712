package com.rs.dhb.pay.model

/**
 * Alipay order answer; AlipayPara holds the signed request parameters passed to the Alipay SDK.
 */
class AlipayResult {
    /**
     * Field names keep the parameter keys of the signed request, and sign covers the other values,
     * so none may change once received.
     */
    class AlipayPara {
        var app_id: String = ""
        var biz_content: String = ""
        var charset: String = ""
        var format: String = ""
        var method: String = ""
        var notify_url: String = ""
        var sign_type: String = ""
        var timestamp: String = ""
        var version: String = ""
        var sign: String = ""
    }
}
