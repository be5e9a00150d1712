/*
 * Carries the mini-program receipt code image, a share path and a nested ShareParams with nickname
 * and user name; every field starts null.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 小程序收货码
 */
class GetRecvQrCode {
    /** data URI，逗号后为 base64 图片 */
    var qr_code_data: String? = null
    var share_path: String? = null
    var share_params: ShareParams? = null

    class ShareParams {
        var nickname: String? = null
        var user_name: String? = null
    }
}
