/*
 * Hosts a WebView in a fragment: it loads a URL with extra query parameters and optional cookies,
 * and forwards page events to a host callback. newInstance packs the URL and cookies into
 * arguments, and onCreate unpacks them. onViewCreated then appends common parameters, builds the
 * WebView with createWebView and configures and loads it with initWebView. The
 * WebViewFragmentCallback supplies the Activity and skey and receives lifecycle and error events.
 * It must be set through setFragmentCallback before the view is created, or no WebView is built at
 * all.
 */
package com.rs.dhb.base.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.web.js.JsBridge
import rs.dhb.manager.map.SerializableMap
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

@Deprecated("")
class DHBWebViewFragment : DHBFragment() {
    companion object {
        private const val ARG_URL = "url"
        private const val ARG_COOKIE = "cookie"
        /**
         * Cookies are stored only when the map is non-empty, so a null or empty map leaves mCookie
         * null and no cookies are set before loading.
         */
        fun newInstance(url: String, cookies: Map<String, String>? = null): DHBWebViewFragment {
            val fragment = DHBWebViewFragment()
            val args = Bundle()
            args.putString(ARG_URL, url)
            if (!cookies.isNullOrEmpty()) {
                val data = SerializableMap()
                data.setMap(cookies)
                args.putSerializable(ARG_COOKIE, data)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until createWebView runs, and again after onDestroy, so every use goes through a
     * safe call.
     */
    private var mWebView: WebView? = null
    private var mLinearLayout: LinearLayout? = null
    private var url: String? = null
    private var mCookie: Map<String, String>? = null

    private var fragmentCallback: WebViewFragmentCallback? = null

    /**
     * Serves two roles: it supplies the Activity used as the WebView context and the skey query
     * value, and it receives page start, finish and error events.
     */
    interface WebViewFragmentCallback {
        fun getActivity2(): Activity
        fun getSkey(): String?
        fun onWebViewCreated(webView: WebView)
        fun onPageStarted2(url: String?)
        fun onPageFinished2(url: String?)
        fun onReceivedError2(errorCode: Int, description: String?, failingUrl: String?)
    }

    fun setFragmentCallback(callback: WebViewFragmentCallback) {
        fragmentCallback = callback
    }

    fun getWebView(): WebView? = mWebView

    private fun addCommonParmsByUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return url
        val builder = StringBuilder(url)
        // The separator is chosen once, before the first parameter: "?" when the URL has no query
        // yet, otherwise "&".
        if (!url.contains("?")) builder.append("?") else builder.append("&")
        val context = fragmentCallback?.getActivity2()
        if (!url.contains("from")) builder.append("from=android")
        if (!url.contains("statusBarHeight") && context != null) {
            builder.append("&statusBarHeight=")
            builder.append(AppConfig.getStatusBarHeight(context))
        }
        if (!url.contains("skey")) {
            builder.append("&skey=")
            builder.append(fragmentCallback?.getSkey() ?: "")
        }
        if (!url.contains("platform")) builder.append("&platform=android")
        if (!url.contains("statusHeight") && context != null) {
            builder.append("&statusHeight=")
            builder.append(AppConfig.getStatusBarHeight(context))
        }
        return builder.toString()
    }

    private fun createWebView() {
        // Returns without creating anything when no callback is set, and initWebView then also
        // does nothing because mWebView is still null.
        val activity = fragmentCallback?.getActivity2() ?: return
        mWebView = WebView(activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setBackgroundResource(android.R.color.transparent)
            background = null
        }
        mLinearLayout?.addView(
            mWebView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        // The callback gets the WebView before settings and clients are applied, so initWebView
        // overrides any settings it sets.
        mWebView?.let { fragmentCallback?.onWebViewCreated(it) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val activity = fragmentCallback?.getActivity2() ?: return
        WebView.setWebContentsDebuggingEnabled(com.orhanobut.logger.d.a_4)
        mWebView?.settings?.apply {
            javaScriptEnabled = true
            blockNetworkImage = false
            if (Build.VERSION.SDK_INT >= 21) {
                // Compatibility mode lets an HTTPS page load some HTTP subresources; the setting
                // exists only from API 21.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            setAppCachePath(activity.filesDir.absolutePath + "cache/")
            // 1024 * 1024 * 20 = 20,971,520 bytes, so the app cache holds 20 MB.
            setAppCacheMaxSize((1024 * 1024 * 20).toLong())
            setAppCacheEnabled(true)
            allowFileAccess = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        val jsBridge = JsBridge(activity, object : JsBridge.JsCallback {
            override fun evaluateJavascript(
                jsCode: String,
                callback: ((String?) -> Unit)?
            ) {
                // Adapts the bridge's Kotlin lambda to a ValueCallback; a null callback is passed
                // as null, so the script's result is dropped.
                mWebView?.evaluateJavascript(
                    jsCode,
                    if (callback == null) null else ValueCallback<String> { callback.invoke(it) }
                )
            }
        })
        // Exposes the bridge to page scripts as the global object named android.
        mWebView?.addJavascriptInterface(jsBridge, "android")

        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                fragmentCallback?.onPageFinished2(url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                fragmentCallback?.onPageStarted2(url)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                fragmentCallback?.onReceivedError2(errorCode, description, failingUrl)
            }
        }
        mWebView?.webChromeClient = DefaultChromeClient()
        // Cookies are set against the final URL, which already carries the appended parameters,
        // and flushed before loadUrl so the first request can send them. Each entry is written as
        // "key=value".
        url?.let { u ->
            mCookie?.let { cookies ->
                val cookieManager = CookieManager.getInstance()
                cookies.forEach { (k, v) -> cookieManager.setCookie(u, "$k=$v") }
                cookieManager.flush()
            }
        }
        url?.let { mWebView?.loadUrl(it) }
    }

    /**
     * Treats a URL as encoded when decoding changes it. "a%20b" gives true and "a b" gives false,
     * and "a+b" also gives true because URLDecoder turns "+" into a space. Malformed escapes such
     * as "%zz" throw IllegalArgumentException and give false.
     */
    private fun isUrlEncoded(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            url != URLDecoder.decode(url, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            false
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dhb_webview, container, false)
    }

    /**
     * Reads the arguments written by newInstance; a missing bundle leaves url null, which
     * onViewCreated reports as an error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(ARG_URL)
            val map = it.getSerializable(ARG_COOKIE) as? SerializableMap
            mCookie = map?.getMap()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLinearLayout = view.findViewById(R.id.webview_container)

        // When the URL is empty, it reports error code -1 with no failing URL and builds no
        // WebView, so getWebView returns null and canGoBack returns false.
        if (TextUtils.isEmpty(url)) {
            fragmentCallback?.onReceivedError2(-1, "URL为空", null)
            return
        }
        // Parameters are appended before the WebView exists; only the fragmentCallback must
        // already be set for the Activity-based values.
        url = addCommonParmsByUrl(url)
        com.orhanobut.logger.d.b(url)
        createWebView()
        initWebView()
    }

    class DefaultChromeClient : WebChromeClient()

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun takePhoto() {
    }

    fun canGoBack(): Boolean = mWebView?.canGoBack() ?: false
    fun goBack() {
        mWebView?.goBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {

        // The history is cleared before destroy because a destroyed WebView must not be used
        // again. The reference is then dropped so later calls become no-ops.
        mWebView?.let {
            it.clearHistory()
            it.destroy()
        }
        mWebView = null
        super.onDestroy()
    }
}
