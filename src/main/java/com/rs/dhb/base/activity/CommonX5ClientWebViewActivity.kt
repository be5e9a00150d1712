/*
 * Shows a web page in an X5 WebView screen that is opened through an Intent whose extras carry the
 * URL, title, header visibility, status bar mode, an optional cookie map and a transparency flag.
 * onCreate reads those extras and applies the status bar style, then closes at once when the URL
 * is empty. Otherwise it appends common query parameters, configures the header and builds the web
 * component inside the container layout. Next it passes each cookie with the URL's host, and
 * attaches three objects named backapp, AndroidBridge and android. Lifecycle, key and
 * activity-result callbacks are then forwarded to mAgentWebX5.
 */
package com.rs.dhb.base.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.TextView
import com.just.agentwebX5.AgentWebX5
import com.just.agentwebX5.ChromeClientCallbackManager
import com.just.agentwebX5.DefaultWebClient
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.utils.CommonUtil
import com.rs.dhb.utils.StatusBarUtils
import com.rs.dhb.view.WebLayout
import com.rs.dhb.web.js.AndroidBridgeInterface
import com.rs.dhb.web.js.JsBridge
import com.tencent.smtt.sdk.WebView
import rs.dhb.manager.map.SerializableMap
import java.net.URL

/**
 * CommonX5ClientWebViewActivity
 * 通用 X5 WebView 页面，注册 backapp、AndroidBridge 和 android 三个 JS 接口。
 */
open class CommonX5ClientWebViewActivity : DHBActivity() {
    // 视图懒加载
    val headerBack: View by lazy { findViewById<View>(R.id.header_back) }
    val headerRoot: View by lazy { findViewById<View>(R.id.header_root) }
    val headerTitle: TextView by lazy { findViewById<TextView>(R.id.header_title) }
    val mLinearLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.base_web_container) }

    // 核心成员变量
    var lightMode: Boolean? = null

    /**
     * Defaults to true in getIntentData when HIDE_TITLE is absent, so the header stays hidden
     * unless a caller passes false.
     */
    private var hideTitle = false
    /**
     * Holds the raw extra until onCreate replaces it with the result of addCommonParmsByUrl, and
     * only this class can reassign it.
     */
    var url: String? = null
        private set
    private var title: String? = null
    /**
     * Filled only from the intent_cookie_map extra; when that extra is missing it stays null and
     * addCookie does nothing.
     */
    private var mCookie: Map<String, String>? = null

    private lateinit var mAgentWebX5: AgentWebX5
    private lateinit var webLayout: WebLayout
    var webView: WebView? = null
    
    companion object {
        private val TAG = CommonX5ClientWebViewActivity::class.java.simpleName

        /**
         * 启动 WebView Activity
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, url: String?) {
            // Always opens with transparency off; callers that need a transparent page call
            // startTransparent directly.
            startTransparent(activity, url)
        }

        /**
         * 启动透明效果的 WebView Activity
         */
        @JvmStatic
        @JvmOverloads
        fun startTransparent(activity: Activity, url: String?, isTransparent: Boolean = false) {
            val intent = Intent(
                activity,
                CommonX5ClientWebViewActivity::class.java
            )
            // Only url and isWebTransparent are set here, so title, HIDE_TITLE, LIGHT_MODE and
            // cookies take the defaults in getIntentData, which means the header is hidden.
            intent.putExtra("url", url)
            intent.putExtra("isWebTransparent", isTransparent)
            activity.startActivity(intent)
        }
    }

    /**
     * Read on each access and open to overriding; addCommonParmsByUrl appends it as the skey
     * parameter when the URL has none.
     */
    open val skey: String?
        get() = AppConfig.skey

    /**
     * 同步 Cookie
     */
    private fun addCookie() {
        // Each entry is passed as a key=value string together with the host derived from url, so
        // all cookies share the page's host.
        mCookie?.forEach { (key, value) ->
            com.just.agentwebX5.d.l(getDomain(url), "$key=$value")
        }
    }

    private fun getDomain(sUrl: String?): String? {
        return try {
            URL(sUrl).host
        } catch (e: Exception) {
            e.printStackTrace()
            sUrl
        }
    }

    /**
     * 获取 Intent 数据
     */
    private fun getIntentData() {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        hideTitle = intent.getBooleanExtra("HIDE_TITLE", true)
        // The safe cast yields null when LIGHT_MODE is absent or not a Boolean, and
        // setPageStatusBar then treats null as true.
        lightMode = intent.extras?.get("LIGHT_MODE") as? Boolean
        
        val cookies = intent.getSerializableExtra("intent_cookie_map")
        if (cookies != null) {
            // Callers must put a SerializableMap under this key, because any other Serializable
            // makes this cast throw.
            mCookie = (cookies as SerializableMap).map
        }
    }

    private fun onBackClick(context: CommonX5ClientWebViewActivity, view: View) {
        context.finish()
    }

    /**
     * Titles reported by the page go to onReceivedTitle, which is empty, so the header keeps the
     * title from the intent extras.
     */
    private val mCallback = ChromeClientCallbackManager.ReceivedTitleCallback { view: WebView, title: String? ->
        onReceivedTitle(
            view,
            title
        )
    }

    /**
     * 接收网页标题
     */
    private fun onReceivedTitle(view: WebView?, title: String?) {
        // 标题接收回调，空实现
    }

    /**
     * 初始化 WebView
     */
    private fun initWebView() {
        val agentWebBuilder = AgentWebX5
            .G(this@CommonX5ClientWebViewActivity)
            .l0(mLinearLayout, LinearLayout.LayoutParams(-1, -1))
            .c()
            .a()
            .l(mCallback)
            .n(FileChooserChromeClient(this@CommonX5ClientWebViewActivity))
            .s(PlainWebViewClient())
            .j(DefaultWebClient.OpenOtherPageWays.ASK)
            .f()

        WebView.setWebContentsDebuggingEnabled(com.orhanobut.logger.d.a_4)
        webLayout = WebLayout(this@CommonX5ClientWebViewActivity)
        webView = webLayout.webView

        // By this point url already carries the parameters from addCommonParmsByUrl, because
        // initView runs only after onCreate rewrites it.
        mAgentWebX5 = agentWebBuilder
            .m(AgentWebX5.SecurityType.strict)
            .p(webLayout)
            .e()
            .b()
            .a(url)

        // 同步 Cookie
        addCookie()

        // 注册 JavaScript 接口
        mAgentWebX5.r().a("backapp", CommonAndroidInterface(mAgentWebX5, this@CommonX5ClientWebViewActivity))

        mAgentWebX5.r().a("AndroidBridge", AndroidBridgeInterface(mAgentWebX5, this@CommonX5ClientWebViewActivity))
        
        // bridgeCallback is created at construction but reads mAgentWebX5 only when invoked, and
        // by then initWebView has assigned it.
        val jsBridge = JsBridge(this@CommonX5ClientWebViewActivity, bridgeCallback)
        mAgentWebX5.r().a("android", jsBridge)
    }
    
    // JsBridge 所需的 JsCallback 实现
    private val bridgeCallback = JsBridge.JsCallback { jsCode, callback ->
        try {
            val webViewRef = mAgentWebX5.v()
            val target = webViewRef?.get()

            // On success the early return makes the callback fire once, later, with the evaluation
            // result; otherwise it fires once with null below.
            if (target != null) {
                target.evaluateJavascript(jsCode) { result ->
                    callback?.invoke(result)
                }
                return@JsCallback
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 如果 target 为 null 或出现异常，调用回调并传 null
        callback?.invoke(null)
    }

    /**
     * 设置透明背景
     */
    private fun setupTransparentBackground() {
        // 设置 Window 透明
        window.setBackgroundDrawableResource(android.R.color.transparent)

        // 设置 WebView 透明
        webLayout.webView?.setBackgroundColor(0)

        // 设置 WebView 的父容器透明
        (webLayout.layout.parent as View).setBackgroundColor(0)
    }

    /**
     * 初始化 UI
     */
    private fun initView() {
        // Hiding the header also turns off fitsSystemWindows on the web container so it can lay
        // out under the status bar, and the page gets the bar height through the statusBarHeight
        // and statusHeight URL parameters.
        if (hideTitle) {
            headerRoot.visibility = View.GONE
            mLinearLayout.fitsSystemWindows = false
        } else {
            headerRoot.visibility = View.VISIBLE
        }

        

        headerBack.setOnClickListener { v -> onBackClick(this@CommonX5ClientWebViewActivity, v) }

        // TextUtils.isEmpty also covers null, so a missing title becomes empty header text.
        if (TextUtils.isEmpty(title)) {
            title = ""
        }

        headerTitle.text = title

        // Runs last, once the header is configured, and relies on mLinearLayout from the layout
        // set in onCreate.
        initWebView()
    }

    /**
     * 为 URL 添加通用参数
     */
    open fun addCommonParmsByUrl(url: String?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }

        val urlBuilder = StringBuilder(url!!)

        // 添加查询参数分隔符
        if (!url.contains("?")) {
            urlBuilder.append("?")
        } else {
            urlBuilder.append("&")
        }

        // 添加各个参数（如果 URL 中不存在）
        if (!url.contains("from")) {
            urlBuilder.append("from=android")
        }

        if (!url.contains("statusBarHeight")) {
            // The same status bar height value is written under both statusBarHeight and
            // statusHeight.
            urlBuilder.append("&statusBarHeight=")
                .append(AppConfig.getStatusBarHeight(context))
        }

        if (!url.contains("skey")) {
            urlBuilder.append("&skey=").append(skey)
        }

        if (!url.contains("platform")) {
            urlBuilder.append("&platform=android")
        }

        if (!url.contains("schema")) {
            urlBuilder.append("&schema=dhbalipayyzj")
        }

        if (!url.contains("statusHeight")) {
            urlBuilder.append("&statusHeight=")
                .append(AppConfig.getStatusBarHeight(context))
        }
        return urlBuilder.toString()
    }

    /**
     * 设置状态栏样式
     */
    open fun setPageStatusBar() {
        StatusBarUtils.setStatusBarLightMode(this, lightMode ?: true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are passed to mAgentWebX5 before the superclass receives them.
        mAgentWebX5.F(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 根据进程名设置不同的布局文件
        if ("com.rs.maitengtiyu.com" == CommonUtil.getCurrentProcessName()) {
            setContentView(R.layout.activity_base_web)
        } else {
            setContentView(R.layout.activity_m_base_web)
        }

        // Extras must be read after setContentView and before setPageStatusBar, which takes
        // lightMode from them.
        getIntentData()
        setPageStatusBar()

        // An empty or missing url closes the screen before initView, so in that case the web
        // component is never built.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        url = addCommonParmsByUrl(url)
        // 只输出不带查询参数的地址，避免 skey 进入日志
        com.orhanobut.logger.d.b(url?.substringBefore("?"))
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Runs after super.onDestroy, and any exception thrown during teardown is caught and
            // printed instead of propagating.
            com.just.agentwebX5.d.g()
            mAgentWebX5.w().onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The event is consumed when mAgentWebX5.z returns true; otherwise default handling
        // applies, which for the Back key finishes the activity.
        return if (mAgentWebX5.z(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mAgentWebX5.w().onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWebX5.w().onResume()
        super.onResume()

        // Reapplied on every resume while the isWebTransparent extra is true, making the window,
        // the web view and its parent transparent with colour 0.
        if (intent.getBooleanExtra("isWebTransparent", false)) {
            setupTransparentBackground()
        }
    }

    /**
     * JavaScript 返回接口
     * 在 JS 中可以使用 window.backapp.back() 或 window.backapp.back(data) 触发
     */
    inner class CommonAndroidInterface(private val agentWeb: AgentWebX5?, private val context: Context) {
        private val handler = Handler(Looper.getMainLooper())

        /**
         * 关闭当前页面，参数不使用
         */
        @JavascriptInterface
        fun back(data: String?) {
            // Both overloads ignore their input and finish the enclosing activity, so scripts may
            // call back with or without an argument.
            this@CommonX5ClientWebViewActivity.finish()
        }

        /**
         * 无参数的关闭方法
         */
        @JavascriptInterface
        fun back() {
            this@CommonX5ClientWebViewActivity.finish()
        }
    }
}
