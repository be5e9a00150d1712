/*
 * Shows the list of collected personal information as a bundled HTML asset in a WebView and
 * bridges that page to native code. onCreate configures the WebView before loading the page, so
 * the JavaScript object named Android exists when the page's scripts run. The page calls
 * getPrivacyData for data exported by PrivacyTrackingManager, handleInfoItemClick to open native
 * screens and goBack to close. Bridge calls arrive off the main thread, so methods that touch the
 * activity switch to the UI thread. Back presses walk the WebView history first, and onDestroy
 * tears the WebView down.
 */
package com.rs.dhb.privacy

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity
import rs.dhb.manager.Utils.DeviceUtils
import java.io.BufferedReader
import java.io.InputStreamReader

private const val TAG = "PrivacyInfoListActivity"

/**
 * 隐私信息列表展示Activity
 *
 * 使用 WebView + HTML 展示预先设计好的样式
 */
class PrivacyInfoListActivity : DHBActivity() {

    // UI组件
    private lateinit var webView: WebView
    private lateinit var backButton: ImageView
    private lateinit var titleTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_info_list)
        DeviceUtils.setStatusBarStyle(activity2, false, Color.WHITE)
        DeviceUtils.setStatusBarDarkMode(activity2, true)
        // Order matters: the lateinit views must be bound before listeners and WebView setup use
        // them, and the tracking manager is created before the page can ask it for data.
        initViews()
        setupListeners()
        initPrivacyTrackingManager()
        loadPrivacyInfoList()
    }

    /**
     * 初始化视图组件
     */
    private fun initViews() {
        webView = findViewById(R.id.webview_privacy_info)
        backButton = findViewById(R.id.iv_back)
        titleTextView = findViewById(R.id.tv_title)

        titleTextView.text = "已收集个人信息清单"
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        backButton.setOnClickListener {
            finish()
        }
    }

    /**
     * 初始化隐私追踪管理器
     */
    private fun initPrivacyTrackingManager() {
        try {
            // Called only to create the singleton early; a failure is logged and the page still
            // loads, and getPrivacyData then falls back to empty data if the manager fails again.
            PrivacyTrackingManager.getInstance()
        } catch (e: Exception) {
            Log.e(TAG, "初始化隐私追踪管理器失败", e)
        }
    }

    /**
     * 设置WebView
     */
    private fun loadPrivacyInfoList() {
        configureWebView()
        loadHtmlFile()
    }

    /**
     * 配置WebView
     */
    private fun configureWebView() {
        try {
            // 仅在可调试构建中启用调试模式
            if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            webView.settings.apply {
                // JavaScript must be on for the page to reach the Android bridge at all.
                javaScriptEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                domStorageEnabled = true
            }

            // 设置背景透明
            webView.setBackgroundColor(android.graphics.Color.TRANSPARENT)

            // 添加JavaScript接口
            webView.addJavascriptInterface(this, "Android")

        } catch (e: Exception) {
            Log.e(TAG, "configureWebView: 配置失败", e)
        }
    }

    /**
     * 加载HTML文件
     */
    private fun loadHtmlFile() {
        // The client is set before loadUrl so that load errors of this page are already logged.
        try {
            // 设置WebViewClient
            webView.webViewClient = PrivacyWebViewClient()

            // 加载HTML文件
            webView.loadUrl("file:///android_asset/privacy-info-list.html")
        } catch (e: Exception) {
            Log.e(TAG, "loadHtmlFile: 加载失败", e)
        }
    }

    /**
     * 从assets读取JSON文件内容
     */
    private fun readJsonFromAssets(fileName: String): String {
        return assets.open(fileName).use { inputStream ->
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                reader.readLines().joinToString("")
            }
        }
    }

    /**
     * JavaScript接口：获取隐私数据
     */
    @JavascriptInterface
    fun getPrivacyData(timeRange: String): String {
        // On any exception the page still gets valid JSON: an empty trackingPoints list, a
        // totalCount of 0 and the requested timeRange echoed back, so it can render an empty list.
        return try {
            val trackingManager = PrivacyTrackingManager.getInstance()
            trackingManager.exportJson(timeRange)
        } catch (e: Exception) {
            Log.e(TAG, "获取隐私数据失败", e)
            "{\"trackingPoints\":[],\"totalCount\":0,\"timeRange\":\"$timeRange\",\"lastUpdated\":\"\"}"
        }
    }

    /**
     * JavaScript接口：处理信息项点击
     */
    @JavascriptInterface
    fun handleInfoItemClick(infoId: String, infoTitle: String) {
        // 在主线程中处理
        runOnUiThread {
            // Runs on the UI thread because startActivity is reached from the bridge thread; an id
            // that matches neither branch opens nothing.
            try {
                val message = "处理信息项点击: $infoId - $infoTitle"

                // 根据不同的信息项ID跳转到对应的页面
                when (infoId) {
                    "userUsageInfo_favorite"    -> {
                        handleFavoriteClick()
                    }

                    "userUsageInfo_address"     -> {
                        handleAddressClick()
                    }

                    else->{
                        "未处理的信息项点击: $infoId"
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "处理信息项点击失败", e)
            }
        }
    }

    /**
     * JavaScript接口：返回上一页
     */
    @JavascriptInterface
    fun goBack() {
        // 在主线程中执行
        runOnUiThread {
            finish()
        }
    }

    /**
     * 跳转到收藏列表
     */
    private fun handleFavoriteClick() {
        try {
            // The target is resolved by class name at run time, so a renamed or removed class
            // throws ClassNotFoundException, which is logged, and no screen opens.
            val intent = Intent(this, Class.forName("com.rs.dhb.goods.activity.GoodsListActivity"))
            intent.putExtra("tag_id", "-2")  // 收藏列表的标识
            intent.putExtra("title", "收藏记录") // 设置页面标题
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "跳转到收藏列表失败", e)
        }
    }

    /**
     * 跳转到收货地址列表
     */
    private fun handleAddressClick() {
        try {
            val intent = Intent(this, Class.forName("com.rs.dhb.me.activity.ReceiveAddrListActivityNew"))
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "跳转到收货地址列表失败", e)
        }
    }

    /**
     * 自定义WebViewClient
     */
    class PrivacyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: android.webkit.WebView?, request: android.webkit.WebResourceRequest?, error: android.webkit.WebResourceError?) {
            super.onReceivedError(view, request, error)
            // This request-based overload is also called for failed subresources, not only for the
            // HTML page itself, and it only logs.
            Log.e(TAG, "隐私信息列表页面加载失败")
        }
    }

    override fun onBackPressed() {
        // Back first steps through pages the WebView navigated to and leaves the activity only
        // once that history is empty.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Loading about:blank stops the page and its scripts. The WebView is then detached from
        // its parent before destroy, since destroy expects a detached view. All of this happens
        // before super.onDestroy.
        webView.loadUrl("about:blank")
        webView.clearHistory()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
        super.onDestroy()
    }

}
