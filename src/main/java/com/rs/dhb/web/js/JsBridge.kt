/*
 * Exposes methods that a web page's JavaScript can call to act on the hosting activity: close it,
 * open a URL externally, restyle the status bar, jump to native screens, or log out. Each
 * @JavascriptInterface method parses its JSON string argument. Status-bar work is moved to the UI
 * thread, and its outcome is reported back to the page by running an onSafeAreaChanged script
 * through JsCallback.
 */
package com.rs.dhb.web.js

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.goods.activity.GoodsListActivity
import com.rs.dhb.home.activity.HomeActivity
import com.rs.dhb.me.activity.MoneyAccountActivity
import com.rs.dhb.tools.okhttp.RxErrorHandler
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.text.StringUtils
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import rs.dhb.manager.Utils.DeviceUtils

/**
 * JS与原生交互的通道，便利API直接使用的，返回给API的，都不能是混淆的名字
 */
class JsBridge(private val activity: Activity, private var callback: JsCallback?) {

    /**
     * Runs a script in the page; JsBridge always passes a null result callback, so return values
     * are ignored.
     */
    fun interface JsCallback {
        fun evaluateJavascript(script: String, callBack: ((String?) -> Unit)?)
    }

    /**
     * isDarkIcon and immersive default to "T" and are true only for exactly "T". For example,
     * {"statusBarColor":"#FFFFFF","isDarkIcon":"F"} gives a white color, darkMode false and
     * immersive true.
     */
    private fun applySafeArea(jsonParam: String) {
        try {
            val map = JsonUtils.parseStringMap(jsonParam)
            // When parseStringMap returns null, nothing is applied and the page gets no
            // onSafeAreaChanged call.
            map?.let {
                val colorStr = it["statusBarColor"]
                val mode = it["isDarkIcon"] ?: "T"
                val darkMode = mode == "T"
                val isImmersive = (it["immersive"] ?: "T") == "T"
                try {
                    // 尝试解析颜色
                    val color = if (colorStr != null) {
                        // A malformed color makes parseColor throw, which the inner catch reports
                        // to the page as an invalid color. A missing color falls back to
                        // transparent.
                        Color.parseColor(colorStr)
                    } else {
                        Color.TRANSPARENT
                    }
                    // 应用颜色到状态栏

                    DeviceUtils.setStatusBarStyle(activity, isImmersive, color)
                    DeviceUtils.setStatusBarDarkMode(activity, darkMode)
                    callback?.evaluateJavascript("javascript:if(onSafeAreaChanged) onSafeAreaChanged({success: true, color: '${colorStr ?: "transparent"}', lightStatusBar: ${darkMode}, immersive: ${isImmersive}});", null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.evaluateJavascript("javascript:if(onSafeAreaChanged) onSafeAreaChanged({success: false, error: 'Invalid color format: ${e.message}'});", null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.evaluateJavascript("javascript:if(onSafeAreaChanged) onSafeAreaChanged({success: false, error: '${e.message}'});", null)
        }
    }

    @JavascriptInterface
    fun back() {
        activity.finish()
    }

    /**
     * Without a url key the call does nothing. If no app can handle ACTION_VIEW for the URI, a
     * toast is shown instead of the exception escaping.
     */
    @JavascriptInterface
    fun openBrowser(jsonParam: String) {
        val map = JsonUtils.parseStringMap(jsonParam)
        map?.let {
            val url = it["url"] ?: return@let
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, activity.getString(R.string.no_browser_found_to_open), Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * JavaScript interface calls arrive off the main thread, so the status-bar changes are posted
     * to the UI thread.
     */
    @JavascriptInterface
    fun setSafeArea(jsonParam: String) {
        activity.runOnUiThread {
            applySafeArea(jsonParam)
        }
    }

    /**
     * APP中的页面跳转
     *
     * @param params    就是一个JSon字符串
     */
    @JavascriptInterface
    fun jumpTo(params: String) {
        // A null or unknown type does nothing. data is used only when it is a JSON object.
        val type = JsonUtils.getJsonString(params, "type")
        val data = JsonUtils.getJsonValue(params, "data")
        var jsonData: JSONObject? = null
        if (data is JSONObject) {
            jsonData = data
        }
        if (type != null) {
            when (type) {
                "order_list" -> {
                    // The AppConfig flag is set before HomeActivity is opened, so it is already in
                    // place when the activity starts.
                    AppConfig.jumpToOrderList = true
                    val intent = Intent(activity, HomeActivity::class.java)
                    AppConfig.openActivity(intent, activity)
                }
                "category_list" -> {
                    AppConfig.jumpToCategory = true
                    activity.startActivity<HomeActivity>()
                }
                "money_account" -> activity.startActivity<MoneyAccountActivity>()
                "goods_list" -> {
                    if (jsonData == null) {
                        start(activity, null, null, null, null, null)
                    } else {
                        // optString yields an empty string for absent keys, and goods_type is
                        // passed in as the tag_id argument.
                        start(activity, jsonData.optString("title"),
                            jsonData.optString("full_gift_id"),
                            jsonData.optString("category_id"),
                            jsonData.optString("brand_id"),
                            jsonData.optString("goods_type"))
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 在H5页面，点击登出登录
     */
    @JavascriptInterface
    fun loginOut() {
        RxErrorHandler.clearSessionAndNavigate(activity)
    }

    companion object Launcher {
        @JvmStatic
        fun start(
            activity: Context, title: String?, full_gift_id: String?,
            category_id: String?, brand: String?, tag_id: String?,
        ) {
            val intent = Intent(activity, GoodsListActivity::class.java)
            // Each extra is added only when StringUtils.isEmpty reports it non-empty, so
            // GoodsListActivity receives just the filters that were supplied.
            if (!StringUtils.isEmpty(full_gift_id)) {
                intent.putExtra("full_gift_id", full_gift_id)
            }
            if (!StringUtils.isEmpty(title)) {
                intent.putExtra("title", title)
            }
            if (!StringUtils.isEmpty(category_id)) {
                intent.putExtra("category_id", category_id)
            }
            if (!StringUtils.isEmpty(brand)) {
                intent.putExtra("brand", brand)
            }
            if (!StringUtils.isEmpty(tag_id)) {
                intent.putExtra("tag_id", tag_id)
            }
            activity.startActivity(intent)
        }
    }
}
