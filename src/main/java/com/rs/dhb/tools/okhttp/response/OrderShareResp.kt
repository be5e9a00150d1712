/*
 * share_url_info defaults to an empty list, so iterating it needs no null check; each entry pairs
 * a type with a URL.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 订单分享链接；share_type 为 1、2 时复制文本链接，其他值分享网页卡片
 */
class OrderShareResp {
    var share_url_info: List<ShareUrlInfo> = emptyList()

    class ShareUrlInfo {
        var share_type: Int? = null
        var share_url: String? = null
    }
}
