/*
 * Robolectric tests of the buyer app against AppTestBase's server. They cover home loading with
 * settings and the upgrade offer, the web page's order-list link, logout, supplier choice, and
 * several pay flows. signIn opens a server session and stores its key where the app reads it;
 * openHome waits for the home's six startup calls. The pay tests go through payChoice, which
 * reaches PayMethodChoiceActivity from a signed-in home and confirms a method, and then follow the
 * SMS dialog, the refusal dialog, the Alipay answer or the result screen. Other tests drive the
 * unified-pay screens and the WeChat entry activity directly.
 */
package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.evvinia.unifypay.sdk.PaymentLauncher
import com.evvinia.unifypay.sdk.ui.PayTypeActivity
import com.evvinia.unifypay.sdk.ui.PaymentActivity
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.home.activity.H5HomeFragment
import com.rs.dhb.home.activity.HomeActivity
import com.rs.dhb.login.activity.ChoiseProviderActivity
import com.rs.dhb.login.activity.LoginActivity
import com.rs.dhb.pay.activity.PayFinishNewActivity
import com.rs.dhb.pay.activity.PayMethodChoiceActivity
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.view.InputSmsCodeDialog
import com.rs.dhb.web.js.JsBridge
import com.rs.dhb.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.rs.dhb.view.UpdateDialog
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import store.cart.CartCache
import java.time.Duration

/** A session for [name] as the login and the buyer home leave it (key stored under p_skey, REST calls sent with it). */
internal fun AppTestBase.signIn(name: String): String {
    // Returned so tests can look the key up in URLs and in the server's sessions.
    val skey = AppTestBase.server.openSession(AppTestBase.server.account(name))
    PreferenceUtils.putString(app, "p_skey", skey)
    AppConfig.skey = skey
    ApiClient.resetHeaders()
    return skey
}

class BuyerTest : AppTestBase() {

    private fun openHome(): HomeActivity {
        val home = open<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("data", "F"))
        // All six startup calls must have reached the server before the home is used.
        waitUntil { server.calls.containsAll(listOf("DingHuo/systemSet", "DingHuo/getUpgradeInfo", "DingHuo/getIndexPageTop",
            "DingHuo/getIndexPageMiddle", "DingHuo/getIndexTopicGoods", "Coupon/couponHome")) }
        return home
    }

    @Test
    fun buyerHomeLoadsTheWebHomeAppliesSettingsAndOffersTheUpgrade() {
        val skey = signIn("buyer")
        // A version_code of 999 makes the upgrade dialog appear, as the wait below checks; the
        // test sets it back to 1 at its end.
        server.data.getAsJsonObject("app_version").addProperty("version_code", "999")
        val home = openHome()
        val h5 = home.supportFragmentManager.findFragmentById(R.id.home_content) as H5HomeFragment
        // The extra "data" of "F" shows up as isMoreSupplier=F in the web home URL, next to the
        // session key.
        assertTrue(h5.loadUrl.contains("/mobile-index/?skey=$skey&isMoreSupplier=F"))
        waitUntil { DhbApplication.appConfig != null && ShadowDialog.getLatestDialog() is UpdateDialog }
        // partial_payment comes from the served settings once appConfig has loaded.
        assertEquals("F", DhbApplication.appConfig!!.order_set!!.partial_payment)
        server.data.getAsJsonObject("app_version").addProperty("version_code", "1")
    }

    @Test
    fun thePagesOrderListLinkReopensTheHomeOnItsOrderList() {
        signIn("buyer")
        val web = { home: HomeActivity -> find(home.window.decorView) { it is WebView } as WebView }
        // The home is opened, and then the bridge is called as the page would call it, which
        // starts a new home activity.
        val home = openHome()
        (shadowOf(web(home)).getJavascriptInterface("android") as JsBridge).jumpTo("{\"type\":\"order_list\"}")
        CartCache::class.java.getDeclaredField("cart").apply { isAccessible = true }.set(null, null)   // an earlier test's cart: its sync would run last
        val again = open<HomeActivity>(shadowOf(home).nextStartedActivity)
        // The reopened home passes the link on to its page as a jumpTo call.
        assertEquals("javascript:jumpTo('order_list')", shadowOf(web(again)).lastEvaluatedJavascript)
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToLogin() {
        val skey = signIn("buyer")
        val home = openHome()
        home.logout()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // Logout must both end the server session and clear the stored key.
        assertFalse(server.sessions.containsKey(skey))
        assertTrue(PreferenceUtils.getString(app, "p_skey").isNullOrEmpty())
    }

    @Test
    fun multiSupplierBuyerPicksASupplierAndReachesItsHome() {
        signIn("multi")
        val choice = open<ChoiseProviderActivity>(Intent(app, ChoiseProviderActivity::class.java))
        waitUntil { texts(choice).contains("滨江户外批发") }
        assertTrue(texts(choice).contains("示例体育订货"))
        click(choice, "滨江户外批发")
        waitUntil { shadowOf(choice).peekNextStartedActivity() != null }
        val home = shadowOf(choice).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Choosing a supplier opens the home with "data" set to "T", unlike the single-supplier
        // "F".
        assertEquals("T", home.getStringExtra("data"))
        // The server's account now belongs to the chosen supplier's company.
        assertEquals("20010", server.account("multi").get("company_id").asString)
    }

    @Test
    fun supplierListWithoutSessionShowsTheServersMessage() {
        // A key the server never issued makes the supplier list fail with the server's message.
        AppConfig.skey = "expired"
        open<ChoiseProviderActivity>(Intent(app, ChoiseProviderActivity::class.java))
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
    }

    /**
     * Kept so that a test can recreate the same pay screen.
     */
    private lateinit var payController: ActivityController<PayMethodChoiceActivity>

    /** The buyer's pay-method screen for order DH20250101 (120.00), reached from the home, with [method] from the served list chosen and confirmed. */
    private fun payChoice(method: String): PayMethodChoiceActivity {
        signIn("buyer")
        openHome()   // its settings give the amounts' decimals
        // There are no red-packet or orders_type extras, so the fragment gets isRed false and null
        // descriptions.
        val intent = Intent(app, PayMethodChoiceActivity::class.java).putExtra("orderNum", "DH20250101").putExtra("price", "120.00").putExtra("type", "pay")
        payController = Robolectric.buildActivity(PayMethodChoiceActivity::class.java, intent).setup()
        val activity = payController.get()
        waitUntil { texts(activity).contains(method) }
        click(activity, method)
        // Confirming sends the chosen method to the activity's loadData.
        activity.findViewById<View>(R.id.pay_confirm).performClick()
        return activity
    }

    private fun smsDialog(activity: PayMethodChoiceActivity): InputSmsCodeDialog {
        // Waits until the dialog's view exists, not just the fragment, so its input field can be
        // used.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("InputSmsCodeDialog")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("InputSmsCodeDialog") as InputSmsCodeDialog
    }

    @Test
    fun balancePayConfirmsTheSmsCodeAndOpensTheResultThatPolls() {
        val activity = payChoice("网商余额")
        // The balance method shows the served available balance on the choice screen.
        assertTrue(texts(activity).contains("可用余额 880.00 元"))
        val dialog = smsDialog(activity)
        // createTrans has stored the trade; its sms_code and trans_id drive the rest of the test.
        val trade = server.list("buyer_trades").last()
        assertEquals("MYBANK_BALANCE", trade.get("paytype_value").asString)
        // A wrong code leaves the dialog open with the server's error toast; the right code then
        // confirms the trade.
        dialog.etInputPlaceHolder!!.setText("000000")
        dialog.payTransConfirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "短信验证码错误" }
        dialog.etInputPlaceHolder!!.setText(trade.get("sms_code").asString)
        dialog.payTransConfirm()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val result = shadowOf(activity).nextStartedActivity
        // The confirmed trade reaches the result screen by trans_id, which is the
        // PAY_TRANS_CONFIRM path.
        assertEquals(trade.get("trans_id").asString, result.getStringExtra("trans_id"))

        trade.addProperty("status", "paid")   // the bank's answer
        val finish = open<PayFinishNewActivity>(result)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))   // the first query waits 100 ms
        // After a paid result the red-packet call runs, and the success text is shown.
        waitUntil { server.calls.contains("DingHuo/afterPayRed") }
        assertTrue(texts(finish).contains("付款成功"))
    }

    @Test
    fun amountAboveTheMethodsMaximumIsRefused() {
        val activity = payChoice("快捷支付")
        // The amount of 120.00 is above this method's limit of 100, so a dialog refuses it before
        // any trade is created.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(StartProgram.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains("付款金额不能高于100元，限制使用快捷支付，请您调整付款金额或选择其他支付方式"))
        assertFalse(server.calls.contains("PayCenter/createTrans"))
    }

    @Test
    fun alipayAnswersUnpaidAndStaysOnTheChoice() {
        val activity = payChoice("支付宝")
        // The Alipay callback answers unpaid, so only its memo is shown and no result screen
        // starts.
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun failedTradeShowsTheFailureAndOffersToPayAgain() {
        smsDialog(payChoice("网商余额"))
        val recreated = payController.recreate().get()   // a theme switch recreates it: the code sheet, whose callbacks are gone, closes
        // After recreation the code sheet is gone, and the method list loads again.
        waitUntil { recreated.supportFragmentManager.findFragmentByTag("InputSmsCodeDialog") == null }
        waitUntil { texts(recreated).contains("网商余额") }
        click(recreated, "网商余额")
        recreated.findViewById<View>(R.id.pay_confirm).performClick()   // and pays again from the method list
        smsDialog(recreated)
        // The new trade is marked failed, and its result screen is opened directly by trans_id.
        val trade = server.list("buyer_trades").last().apply { addProperty("status", "fail") }
        val finish = open<PayFinishNewActivity>(Intent(app, PayFinishNewActivity::class.java).putExtra("trans_id", trade.get("trans_id").asString))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitUntil { texts(finish).contains("付款失败") }
        // A failed trade offers to pay again.
        assertTrue(texts(finish).contains("重新付款"))
    }

    @Test
    fun unifiedPayListsTheTypesReachesThePaymentAndHandsTheUnpaidResultToTheHome() {
        signIn("buyer")
        val home = open<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("data", "F"))
        // Starts the unified payment from the home for the same order number; its types screen is
        // opened for a result.
        PaymentLauncher.startPay(home, hashMapOf("cusid" to "C001", "appid" to "A001", "trxamt" to "12000", "reqsn" to "DH20250101"), true)
        val typesIntent = shadowOf(home).nextStartedActivityForResult.intent
        val types = open<PayTypeActivity>(typesIntent)
        waitUntil { texts(types).containsAll(listOf("示例体育订货", "云闪付", "农行掌银")) }
        click(types, "农行掌银")
        types.findViewById<View>(R.id.btn_pay).performClick()
        waitUntil { shadowOf(types).peekNextStartedActivityForResult() != null }
        val paymentIntent = shadowOf(types).nextStartedActivityForResult.intent
        assertEquals(PaymentActivity::class.java.name, paymentIntent.component!!.className)
        val payment = Robolectric.buildActivity(PaymentActivity::class.java, paymentIntent).setup()
        payment.pause().stop().restart().start().resume()   // back from the bank's app: the trade is queried
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(payment.get().isFinishing)   // unpaid: the payment screen stays
        payment.get().onBackPressed()
        // Results are passed back by hand, from the payment screen to the types screen to the
        // home, as the platform would do.
        shadowOf(types).receiveResult(paymentIntent, Activity.RESULT_OK, shadowOf(payment.get()).resultIntent)
        shadowOf(home).receiveResult(typesIntent, Activity.RESULT_OK, shadowOf(types).resultIntent)
        // The home reports the unpaid outcome as a toast.
        assertEquals("未支付", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatCashierReturnOpensThePayResultAndTheRedPacketAuthReceivesThePacket() {
        signIn("buyer")
        data class Trade(val orders_num: String, val pay_sn: String, val trans_id: String, val amount: String, val status: String)
        // Seeds a paid trade for a second order, so the result screen can find it by pay_sn.
        server.data.getAsJsonArray("buyer_trades").add(com.google.gson.Gson().toJsonTree(Trade("DH20250102", "P9", "T9", "150.00", "paid")))
        val entry = open<WXEntryActivity>(Intent(app, WXEntryActivity::class.java))
        // The mini-program return carries the order number and pay_sn in extMsg, and the entry
        // opens the result screen with that pay_sn.
        entry.onResp(WXLaunchMiniProgram.Resp().apply { extMsg = """{"orderNum":"DH20250102","pay_sn":"P9"}""" })
        val result = shadowOf(entry).nextStartedActivity
        assertEquals("P9", result.getStringExtra("pay_sn"))
        val finish = Robolectric.buildActivity(PayFinishNewActivity::class.java, result).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // A paid result shows the success text together with a dialog, before the auth step below.
        waitUntil { texts(finish.get()).contains("付款成功") && ShadowDialog.getLatestDialog()?.isShowing == true }

        // With login mode off, the auth response is handled for the red packet. Its next intent is
        // delivered to the open result screen through newIntent.
        WXEntryActivity.setLoginMode(app, false)
        entry.onResp(SendAuth.Resp().apply { code = "C1"; errCode = 0 })
        finish.newIntent(shadowOf(entry).nextStartedActivity)
        // The server records a red packet for the order, and the dialog confirms that it was sent.
        waitUntil { server.list("buyer_red_packs").any { it.get("orders_num").asString == "DH20250102" } }
        waitUntil { StartProgram.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("红包已发放到") } }
    }
}
