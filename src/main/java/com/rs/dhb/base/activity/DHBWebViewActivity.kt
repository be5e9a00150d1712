/*
 * Shows a web page through a DHBWebViewFragment inside a screen with its own optional header bar.
 * The static start helpers all reach launch, some through launchWithUrlParams, which first appends
 * query parameters to the URL. In onCreate, getIntentData must run first, because
 * setPageStatusBar, initView and initFragment all read the fields it fills. A missing URL closes
 * the screen before any view or fragment is built. The activity answers the fragment's callbacks,
 * closes on error code -1, and sends back-key presses to the web history before the normal back
 * handling.
 */
package com.rs.dhb.base.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.utils.StatusBarUtils
import rs.dhb.manager.Utils.common.ListUtils
import rs.dhb.manager.map.SerializableMap

@Deprecated("")
open class DHBWebViewActivity : DHBActivity(), DHBWebViewFragment.WebViewFragmentCallback {

    /**
     * Stays null until initFragment runs, and stays null for good when onCreate finishes early on
     * an empty URL; callers use ?. for that reason.
     */
    private var webViewFragment: DHBWebViewFragment? = null
    private var url: String? = null
    private var title: String? = null
    private var hideTitle: Boolean = false
    private var lightMode: Boolean? = null
    /**
     * Set only when the launcher passed a non-empty cookie map; otherwise it stays null and is
     * passed to the fragment as null.
     */
    private var mCookie: Map<String, String>? = null

    private var headerRoot: View? = null
    private var headerBack: View? = null
    private var headerTitle: TextView? = null

    companion object {
        @JvmStatic
        fun start(activity: Activity, url: String) {
            launchWithUrlParams(activity, url, null, null, null, null, null)
        }

        @JvmStatic
        fun startWithOptions(
            activity: Activity,
            url: String,
            title: String?,
            cookies: Map<String, String>?,
            hideTitle: Boolean?,
            lightMode: Boolean?
        ) {
            launch(activity, url, title, cookies, hideTitle, lightMode)
        }

        @JvmStatic
        fun startWithUrlParams(activity: Activity, url: String, urlParams: Map<String, String>?) {
            launchWithUrlParams(activity, url, urlParams, null, null, null, null)
        }

        @JvmStatic
        fun startWithLightMode(activity: Activity, url: String, urlParams: Map<String, String>?, lightMode: Boolean?) {
            launchWithUrlParams(activity, url, urlParams, lightMode, null, null, null)
        }

        @JvmStatic
        fun startWithCookies(
            activity: Activity,
            url: String,
            urlParams: Map<String, String>?,
            lightMode: Boolean?,
            cookies: Map<String, String>?
        ) {
            launchWithUrlParams(activity, url, urlParams, lightMode, cookies, null, null)
        }

        @JvmStatic
        fun startWithTitle(
            activity: Activity,
            url: String,
            urlParams: Map<String, String>?,
            lightMode: Boolean?,
            cookies: Map<String, String>?,
            title: String?
        ) {
            launchWithUrlParams(activity, url, urlParams, lightMode, cookies, title, null)
        }

        @JvmStatic
        fun startWithHideTitle(
            activity: Activity,
            url: String,
            urlParams: Map<String, String>?,
            lightMode: Boolean?,
            cookies: Map<String, String>?,
            title: String?,
            hideTitle: Boolean?
        ) {
            launchWithUrlParams(activity, url, urlParams, lightMode, cookies, title, hideTitle)
        }

        private fun launch(
            activity: Activity,
            url: String,
            title: String?,
            cookies: Map<String, String>?,
            hideTitle: Boolean?,
            lightMode: Boolean?
        ) {
            val intent = Intent(activity, DHBWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            if (!cookies.isNullOrEmpty()) {
                val map = SerializableMap()
                map.map = cookies
                intent.putExtra("intent_cookie_map", map)
            }
            intent.putExtra("HIDE_TITLE", hideTitle)
            intent.putExtra("LIGHT_MODE", lightMode)
            activity.startActivity(intent)
        }

        /**
         * The parameter order differs from launch, with lightMode before cookies, title and
         * hideTitle. ListUtils.buildUrl merges urlParams into url before the Intent is built.
         */
        private fun launchWithUrlParams(
            activity: Activity,
            url: String,
            urlParams: Map<String, String>?,
            lightMode: Boolean?,
            cookies: Map<String, String>?,
            title: String?,
            hideTitle: Boolean?
        ) {
            launch(activity, ListUtils.buildUrl(url, urlParams), title, cookies, hideTitle, lightMode)
        }
    }

    private fun getIntentData() {
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        // launch always writes this key, sometimes with a null value. getBooleanExtra returns the
        // default for a null value as well as a missing one, so an unspecified hideTitle hides the
        // header only when no title was passed.
        hideTitle = intent.getBooleanExtra("HIDE_TITLE", TextUtils.isEmpty(title))
        // Unlike hideTitle, a missing key or a null value both give true here, so lightMode is
        // non-null from here on.
        lightMode = intent.extras?.get("LIGHT_MODE") as? Boolean ?: true

        // The safe cast returns null when the extra is absent, so mCookie becomes null rather than
        // an empty map.
        val serializableMap = intent.getSerializableExtra("intent_cookie_map") as? SerializableMap
        mCookie = serializableMap?.map
    }

    private fun initFragment() {
        // url!! relies on onCreate having already returned for an empty URL; calling this earlier
        // in that case would throw.
        webViewFragment = DHBWebViewFragment.newInstance(url!!, mCookie)
        webViewFragment?.setFragmentCallback(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, webViewFragment!!)
            .commit()
    }

    private fun initView() {
        headerRoot = findViewById(R.id.header_root)
        headerBack = findViewById(R.id.header_back)
        headerTitle = findViewById(R.id.header_title)

        if (hideTitle) {
            headerRoot?.visibility = View.GONE
        } else {
            headerRoot?.visibility = View.VISIBLE
        }
        headerBack?.setOnClickListener { onBackPressed() }
        // A null title becomes an empty string, so the header text view never shows "null".
        val displayTitle = if (TextUtils.isEmpty(title)) "" else title
        headerTitle?.text = displayTitle
    }

    fun getWebView() : WebView? = webViewFragment?.getWebView()

    /**
     * The key comes from mSKey first, then from mBackupSKey, and is an empty string when both are
     * null, so the result is never null.
     */
    override fun getSkey(): String? {
        return if (AppConfig.mSKey != null) {
            AppConfig.mSKey
        } else if (AppConfig.mBackupSKey != null) {
            AppConfig.mBackupSKey
        } else {
            ""
        }
    }

    protected open fun setPageStatusBar() {
        StatusBarUtils.setStatusBarLightMode(this, lightMode ?: false) //状态栏沉浸
    }

    override fun onWebViewCreated(webView: WebView) {
    }

    override fun onPageStarted2(url: String?) {
    }

    override fun onPageFinished2(url: String?) {
    }

    /**
     * Only error code -1 closes the screen; any other code leaves the fragment to show whatever
     * the web view renders.
     */
    override fun onReceivedError2(errorCode: Int, description: String?, failingUrl: String?) {
        if (errorCode == -1) {
            finish()
        }
    }

    fun takePhoto() {
        webViewFragment?.takePhoto()
    }

    override fun getActivity2(): Activity {
        return this
    }

    /**
     * super runs first, and the fragment then gets every result, including ones it did not
     * request, so it must filter by requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webViewFragment?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dhb_webview)

        // This must come before setPageStatusBar, which reads lightMode. The status bar is styled
        // even when the next check finishes the activity.
        getIntentData()
        // 主题
        setPageStatusBar()
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        initView()
        initFragment()
        // Colour value 0 is fully transparent ARGB, so the window itself draws no background
        // behind the fragment.
        window.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first moves through the web view's history, and the key reaches the normal back
        // handling only once the fragment has nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewFragment?.canGoBack() == true) {
            webViewFragment?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
