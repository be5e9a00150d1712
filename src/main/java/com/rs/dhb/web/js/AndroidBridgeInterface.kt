package com.rs.dhb.web.js

import android.app.Activity
import android.webkit.JavascriptInterface
import com.just.agentwebX5.AgentWebX5
import store.cart.CartCache

/**
 * 以 "AndroidBridge" 注册给网页的 JS 接口，持有所在页面与 AgentWebX5；
 * 页面用 sendData 交回购物车内容，与 H5 首页的 AndroidBridge.sendData 一样存入 CartCache
 */
class AndroidBridgeInterface(private val agentWeb: AgentWebX5?, private val activity: Activity) {

    @JavascriptInterface
    fun sendData(content: String) {
        activity.runOnUiThread { CartCache.saveCart(content) }
    }
}
