/*
 * Opens an H5 page in DHBWebViewActivity.
 */
package com.rs.dhb.utils

import android.app.Activity
import com.rs.dhb.base.activity.DHBWebViewActivity
import com.rs.dhb.config.C

/**
 * 打开协议页面：type 为 "agreement"（用户注册协议）、"privacy"（隐私政策）、
 * "info_share_list"（第三方信息共享清单），页面在 H5 站点（C.H5Url）下的 <type>.html
 */
object WebTool {

    fun open(activity: Activity, type: String) {
        // type is not checked. "privacy" gives C.H5Url + "/privacy.html", and any other string
        // forms a URL the same way.
        DHBWebViewActivity.start(activity, "${C.H5Url}/$type.html")
    }
}
