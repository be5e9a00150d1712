/*
 * Drives the manager-side Me, messages and about screens, WeChat login and binding, push-link
 * replay, the web JS bridge and the debug menu through Robolectric. Each test checks both what the
 * UI shows and what the server object recorded. Most tests start from openDashboard, follow each
 * started intent into the next activity with started or open, and use waitUntil for network
 * results. Some tests change server data or preferences first; the upgrade test puts the server's
 * version entry back in a finally block.
 */
package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.base.activity.CommonX5ClientWebViewActivity
import com.rs.dhb.base.activity.DHBWebViewActivity
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.home.activity.HomeActivity
import com.rs.dhb.login.activity.CustomizedBindWxAccountActivity
import com.rs.dhb.login.activity.LoginActivity
import com.rs.dhb.privacy.PrivacyInfoListActivity
import com.rs.dhb.push.tencent.PushClickActivity
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.view.InputSmsCodeDialog
import com.rs.dhb.web.js.AndroidBridgeInterface
import com.rs.dhb.web.js.JsBridge
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.business.print.activity.MBTPrintDeviceSettingActivity
import rs.dhb.manager.business.print.activity.MPrintTemplateListActivity
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.me.activity.MMeActivity
import rs.dhb.manager.message.activity.MMessageActivity
import rs.dhb.manager.message.activity.MMessageDetailActivity
import rs.dhb.manager.order.activity.MOrderDetailActivity
import store.cart.CartCache
import java.time.Duration

class MeTest : AppTestBase() {

    /**
     * Taps the top-bar button home_right2 on the given dashboard, or on a new one, and returns the
     * Me activity that it started.
     */
    private fun openMe(home: MHomeActivity = openDashboard()): MMeActivity {
        home.findViewById<View>(R.id.home_right2).performClick()
        return started<MMeActivity>(home)
    }

    /**
     * The about page is another MMeActivity, started from the Me screen by its version-update
     * entry.
     */
    private fun openAbout(): MMeActivity = started<MMeActivity>(openMe().also { click(it, "版本更新") })

    /**
     * Presses the positive button of the most recent dialog, so it must be called only after that
     * dialog is showing.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dhbDialogPositive).performClick()

    /**
     * Delivers a WeChat auth code as the login result arrives: an app-wide broadcast with the code
     * under CODE_WX.
     */
    private fun wechatCode(code: String) = app.sendBroadcast(Intent("BROADCAST_ACTION_GET_WX_CODE").putExtra("CODE_WX", code))

    @Test
    fun meScreenEntriesReachTheirScreensAndLogoutReturnsToLogin() {
        val home = openDashboard()
        val me = openMe(home)
        assertTrue(texts(me).containsAll(listOf("张经理", "示例体育订货")))
        click(me, "打印模板")
        assertEquals(MPrintTemplateListActivity::class.java.name, shadowOf(me).nextStartedActivity.component!!.className)
        click(me, "蓝牙打印机")
        assertEquals(MBTPrintDeviceSettingActivity::class.java.name, shadowOf(me).nextStartedActivity.component!!.className)
        click(me, "退出登录")
        confirmDialog()
        assertEquals(LoginActivity::class.java.name, shadowOf(me).nextStartedActivity.component!!.className)
        // Logging out finishes both the Me screen and the dashboard under it, not only the screen
        // that held the button.
        assertTrue(me.isFinishing && home.isFinishing)
    }

    @Test
    fun messagesListNoticesAndOpenOne() {
        val home = openDashboard()
        home.findViewById<View>(R.id.home_right1).performClick()
        val messages = started<MMessageActivity>(home)
        waitUntil { texts(messages).contains("元旦期间发货安排") }
        click(messages, "元旦期间发货安排")
        // The detail intent is read from the application's record of started activities, not from
        // the messages activity.
        val detail = open<MMessageDetailActivity>(shadowOf(app).nextStartedActivity)
        waitUntil { texts(detail).contains("元旦期间仓库正常发货，12月31日16点后的订单顺延至1月2日发出。") }
    }

    @Test
    fun aboutOffersTheServersUpgradeAndFollowsTheDownload() {
        val version = server.data.getAsJsonObject("app_version")
        // A deep copy is taken before the version is raised to 1.1 (code 2), so the finally block
        // can put back the original entry whatever happens.
        val saved = version.deepCopy()
        version.addProperty("version", "1.1")
        version.addProperty("version_code", "2")
        // Each call opens a fresh about page with the given package URL. It waits for the
        // new-version label and the update dialog, confirms the dialog and returns the download
        // progress bar.
        fun download(url: String): ProgressBar {
            version.addProperty("package_url", url)
            val about = openAbout()
            waitUntil { texts(about).contains("有新版本(1.1)") }
            about.findViewById<View>(R.id.lay_check).performClick()
            waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvUpdateConfirm) != null }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvUpdateConfirm).performClick()
            return about.findViewById(R.id.lay_pb_progressbar)
        }
        try {
            // a package the server does not have (404) is not saved and installed
            download(server.baseUrl + "/app/update.apk")
            waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.xiazaishibai_tz9) }
            // any path that the stand-in answers with 200 stands for the package
            val bar = download(server.baseUrl + "/login/mConf")
            // The download counts as done once the bar has a positive maximum and its progress has
            // reached that maximum.
            waitUntil { bar.max > 0 && bar.progress == bar.max }
            assertEquals(app.getString(R.string.xiazaichenggong_frq), ShadowToast.getTextOfLatestToast())
        } finally {
            // add replaces the modified app_version entry with the saved copy.
            server.data.add("app_version", saved)
        }
    }

    @Test
    fun aboutWithoutUpgradeKeepsTheCheckOffAndOpensAgreementsAndPersonalInfoList() {
        val about = openAbout()
        // Waits for both the aboutInfo request and the up-to-date label, so the disabled check
        // below reads the page after it has its answer.
        waitUntil { server.calls.contains("DingHuo/aboutInfo") && texts(about).contains("1.0（已是最新版本）") }
        assertFalse(about.findViewById<View>(R.id.lay_check).isEnabled)
        click(about, "隐私政策")
        val agreement = shadowOf(about).nextStartedActivity
        assertEquals(DHBWebViewActivity::class.java.name, agreement.component!!.className)
        // Only the end of the URL is checked, so the test does not depend on the host.
        assertTrue(agreement.getStringExtra("url")!!.endsWith("/privacy.html"))
        click(about, "个人信息收集清单")
        val list = started<PrivacyInfoListActivity>(about)
        assertEquals("file:///android_asset/privacy-info-list.html", shadowOf(list.findViewById<WebView>(R.id.webview_privacy_info)).lastLoadedUrl)
        // The asset itself must call Android.getPrivacyData, the method the activity answers on
        // the next line. A call with "all" returns JSON that carries that time range.
        assertTrue(app.assets.open("privacy-info-list.html").reader().readText().contains("Android.getPrivacyData"))
        assertTrue(list.getPrivacyData("all").contains("\"timeRange\":\"all\""))
    }

    @Test
    fun wechatLoginWithoutAccountBindsOneAndARefusalShowsTheServersMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        wechatCode("wx-code-2")
        // The code belongs to no account, so the openid lookup leads to a dialog that offers to
        // bind one. The wait needs both the request and the dialog button.
        waitUntil { server.calls.contains("WeiXin/getAppOpenId") && ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dhbDialogPositive) != null }
        confirmDialog()
        val bind = started<CustomizedBindWxAccountActivity>(login)
        // The bind screen requests /login/mConf, and the taps below start only after that call is
        // recorded.
        waitUntil { server.calls.contains("/login/mConf") }
        bind.findViewById<EditText>(R.id.edt_username).setText("buyer")
        bind.findViewById<EditText>(R.id.edt_password).setText("wrong")
        waitUntil {   // a tap before the login key has come only asks for it again: tap again, as a user would
            bind.findViewById<View>(R.id.btn_login).performClick()
            ShadowToast.getTextOfLatestToast() == "账号或密码错误"
        }
        bind.findViewById<EditText>(R.id.edt_password).setText("pass1234")
        bind.findViewById<View>(R.id.btn_login).performClick()
        // The correct password binds and logs in; the bound openid then shows on the buyer account
        // on the server.
        waitUntil { shadowOf(bind).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(bind).nextStartedActivity.component!!.className)
        assertEquals("o-wx-1002", server.account("buyer").get("wx_openid").asString)
    }

    @Test
    fun meScreenBindsAndUnbindsWechat() {
        val me = openMe()
        val state = me.findViewById<TextView>(R.id.tvWechatState)
        click(me, "微信绑定")   // the WeChat app answers with an auth code
        wechatCode("wx-code-1")
        // With code wx-code-1, the state label shows the nickname the server returns for that
        // code.
        waitUntil { state.text == "微信用户甲" }
        // Tapping the entry again while bound leads to a dialog; confirming it resets the label to
        // the hint and removes wx_openid from the manager account.
        click(me, "微信绑定")
        confirmDialog()
        waitUntil { state.text == app.getString(R.string.string_wx_bind_text_content_hint) }
        assertFalse(server.account("manager").has("wx_openid"))
    }

    @Test
    fun pushForAnOrderGoesToLoginWithoutSessionAndToTheOrderAfterLogin() {
        // Link for order 1001 of company 10086. No session is stored at this point, so the click
        // activity sends the user to login.
        val push = Intent(Intent.ACTION_VIEW, Uri.parse("dhbpush://order?id=1001&companyId=10086"))
        val click = Robolectric.buildActivity(PushClickActivity::class.java, push).setup().get()
        val login = open<LoginActivity>(shadowOf(click).nextStartedActivity)
        login.findViewById<EditText>(R.id.edt_username).setText("manager")
        login.findViewById<EditText>(R.id.edt_password).setText("pass1234")
        // The consent box id_private_cb is ticked before the login tap.
        login.findViewById<TextView>(R.id.id_private_cb).performClick()
        login.findViewById<TextView>(R.id.btn_login).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        open<MHomeActivity>(shadowOf(login).nextStartedActivity)   // logged in as the link's company: the home replays the parked push
        val replay = shadowOf(app).nextStartedActivity
        // The replayed intent is resolved through the package manager, so the check holds whether
        // the intent names PushClickActivity directly or only matches it.
        assertEquals(PushClickActivity::class.java.name, app.packageManager.resolveActivity(replay, 0)!!.activityInfo.name)
        // Running the replayed intent again, now with a session, opens the order detail with id
        // 1001.
        val again = Robolectric.buildActivity(PushClickActivity::class.java, replay).setup().get()
        val order = shadowOf(again).nextStartedActivity
        assertEquals(MOrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals("1001", order.getStringExtra("id"))
    }

    @Test
    fun jsBridgeCallsReachTheirResults() {
        // A stored p_skey gives the page a session; loginOut below must clear it to an empty
        // string.
        PreferenceUtils.putString(app, "p_skey", "key")
        val web = Robolectric.buildActivity(CommonX5ClientWebViewActivity::class.java,
            Intent(app, CommonX5ClientWebViewActivity::class.java).putExtra("url", "${server.baseUrl}/page")).setup().get()
        // The bridge is driven directly with JSON strings, as a page would call it, and its
        // callback is ignored.
        val bridge = JsBridge(web) { _, _ -> }
        bridge.openBrowser("{\"url\":\"https://example.com/\"}")
        assertEquals("https://example.com/", shadowOf(web).nextStartedActivity.dataString)
        for (type in listOf("order_list", "category_list")) {
            bridge.jumpTo("{\"type\":\"$type\"}")
            assertEquals(HomeActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
        }
        // Each jumpTo type starts HomeActivity and sets its own flag on AppConfig.
        assertTrue(AppConfig.jumpToOrderList && AppConfig.jumpToCategory)
        // sendData on a bridge interface built with a null first argument still ends with the cart
        // loaded.
        AndroidBridgeInterface(null, web).sendData("{}")
        waitUntil { CartCache.isCartLoaded() }
        bridge.loginOut()
        assertEquals("", PreferenceUtils.getString(app, "p_skey"))
        // The login screen is reached through an intent that carries login=true.
        assertTrue(shadowOf(web).nextStartedActivity.getBooleanExtra("login", false))
        bridge.back()
        assertTrue(web.isFinishing)
    }

    @Test
    fun debugMenuSwitchesAServiceHostAndShowsTheSmsPopup() {
        // The debuggable flag and a buyer session are both set before HomeActivity is built,
        // because the steps below use the DEBUG entry on a logged-in home screen.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        PreferenceUtils.putString(app, "p_skey", server.openSession(server.account("buyer")))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        click(home, "DEBUG")
        click(home, "DEBUG: 设置局域网服务Host")
        // The host list shows each service key with its current host. Choosing another host for
        // that key updates DomainManager's host map.
        click(home, "dhb168-api: ${server.baseUrl}")
        click(home, "https://yapi.vendor.example")
        assertEquals("https://yapi.vendor.example", DomainManager.domainModel.hosts!!["dhb168-api"])
        // Reopening the menu and scrolling its list to position 13 brings the SMS Popup row into
        // view before it is clicked; idling 100 ms lets the scroll settle.
        click(home, "DEBUG")
        (find(home.window.decorView) { it is RecyclerView && it.isShown } as RecyclerView).scrollToPosition(13)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        click(home, "SMS Popup")
        // The popup is found as a fragment tagged with the dialog class's simple name.
        assertTrue(home.supportFragmentManager.findFragmentByTag(InputSmsCodeDialog::class.java.simpleName) is InputSmsCodeDialog)
    }
}
