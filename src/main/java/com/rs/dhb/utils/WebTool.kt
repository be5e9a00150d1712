package com.rs.dhb.utils

import android.app.Activity
import com.rs.dhb.base.activity.DHBWebViewActivity

/**
 * 打开应用内置的协议页面：type 为 "agreement"（用户注册协议）、"privacy"（隐私政策）、
 * "info_share_list"（第三方信息共享清单），页面为 assets 下的 <type>.html
 */
object WebTool {

    fun open(activity: Activity, type: String) {
        DHBWebViewActivity.start(activity, "file:///android_asset/$type.html")
    }
}
