/*
 * Opens a web page in a web view screen that extends CommonX5ClientWebViewActivity. Every static
 * start helper fills in nulls for the options it does not take and passes them to launch, which
 * packs them into the Intent. The receiving side reads those extras, and this class only swaps in
 * two behaviours: the session key, taken from AppConfig.mSKey, and the status bar style, taken
 * from the inherited lightMode.
 */
package com.rs.dhb.base.activity

import android.content.Context
import android.content.Intent
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.utils.StatusBarUtils
import rs.dhb.manager.map.SerializableMap

class CommonX5ManagerWebViewActivity : CommonX5ClientWebViewActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String?) {
            launch(context, url, null, null, null, null)
        }

        @JvmStatic
        fun startWithTitle(context: Context, url: String?, title: String?) {
            launch(context, url, title, null, null, null)
        }

        @JvmStatic
        fun startWithCookies(context: Context, url: String?, title: String?, cookies: Map<String, String>?) {
            launch(context, url, title, cookies, null, null)
        }

        @JvmStatic
        fun startWithHideTitle(
            context: Context,
            url: String?,
            title: String?,
            cookies: Map<String, String>?,
            hideTitle: Boolean?
        ) {
            launch(context, url, title, cookies, hideTitle, null)
        }

        @JvmStatic
        fun startWithLightMode(
            context: Context,
            url: String?,
            title: String?,
            cookies: Map<String, String>?,
            hideTitle: Boolean?,
            lightMode: Boolean?
        ) {
            launch(context, url, title, cookies, hideTitle, lightMode)
        }

        @JvmStatic
        @JvmOverloads
        fun launch(
            context: Context,
            url: String?,
            title: String?,
            cookies: Map<String, String>?,
            hideTitle: Boolean?,
            lightMode: Boolean? = null
        ) {
            val intent = Intent(context, CommonX5ManagerWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            // The cookie map is attached only when it is non-null and has at least one entry, so
            // an empty map reaches the receiver as a missing extra.
            if (cookies?.isNotEmpty() == true) {
                val map = SerializableMap()
                map.map = cookies
                intent.putExtra("intent_cookie_map", map)
            }
            // Both flags are written even when null, so the keys are always present and may hold a
            // null value; the receiver has to treat null the same as absent.
            intent.putExtra("HIDE_TITLE", hideTitle)
            intent.putExtra("LIGHT_MODE", lightMode)
            context.startActivity(intent)
        }
    }

    override val skey: String?
        get() {
            return AppConfig.mSKey
        }

    override fun setPageStatusBar() {
        // A null lightMode falls back to false here.
        StatusBarUtils.setStatusBarLightMode(this, lightMode ?: false)
    }
}
