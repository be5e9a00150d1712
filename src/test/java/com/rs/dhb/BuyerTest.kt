package com.rs.dhb

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.home.activity.H5HomeFragment
import com.rs.dhb.home.activity.HomeActivity
import com.rs.dhb.login.activity.ChoiseProviderActivity
import com.rs.dhb.login.activity.LoginActivity
import com.rs.dhb.pay.activity.PayFinishNewActivity
import com.rs.dhb.pay.activity.PayMethodChoiceActivity
import com.rs.dhb.pay.activity.PayMethodChoiceFragment
import com.rs.dhb.pay.model.PayMethodsResult
import com.rs.dhb.view.UpdateDialog
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class BuyerTest : AppTestBase() {

    /** A session for [name] as the login leaves it (key stored under p_skey). */
    private fun signIn(name: String): String {
        val skey = server.openSession(server.account(name))
        PreferenceUtils.putString(app, "p_skey", skey)
        AppConfig.skey = skey
        return skey
    }

    private fun openHome(): HomeActivity {
        val home = open<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("data", "F"))
        waitUntil { server.calls.containsAll(listOf("DingHuo/systemSet", "DingHuo/getUpgradeInfo", "DingHuo/getIndexPageTop",
            "DingHuo/getIndexPageMiddle", "DingHuo/getIndexTopicGoods", "Coupon/couponHome")) }
        return home
    }

    @Test
    fun buyerHomeLoadsTheWebHomeAppliesSettingsAndOffersTheUpgrade() {
        val skey = signIn("buyer")
        server.data.getAsJsonObject("app_version").addProperty("version_code", "999")
        val home = openHome()
        val h5 = home.supportFragmentManager.findFragmentById(R.id.home_content) as H5HomeFragment
        assertTrue(h5.loadUrl.contains("/mobile-index/?skey=$skey&isMoreSupplier=F"))
        waitUntil { DhbApplication.appConfig != null && ShadowDialog.getLatestDialog() is UpdateDialog }
        assertEquals("F", DhbApplication.appConfig!!.order_set!!.partial_payment)
        server.data.getAsJsonObject("app_version").addProperty("version_code", "1")
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToLogin() {
        val skey = signIn("buyer")
        val home = openHome()
        home.logout()
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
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
        assertEquals("T", home.getStringExtra("data"))
        assertEquals("20010", server.account("multi").get("company_id").asString)
    }

    @Test
    fun supplierListWithoutSessionShowsTheServersMessage() {
        AppConfig.skey = "expired"
        open<ChoiseProviderActivity>(Intent(app, ChoiseProviderActivity::class.java))
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
    }

    private fun payChoice(method: String): PayMethodChoiceActivity {
        signIn("buyer")
        val intent = Intent(app, PayMethodChoiceActivity::class.java).putExtra("orderNum", "DH20250101").putExtra("price", "120.00").putExtra("type", "pay")
        val activity = open<PayMethodChoiceActivity>(intent)
        val payMethod = PayMethodsResult.PayMethods().apply { paytype = method; paytype_value = method; shouldPay = "120.00"; imgIcon = R.drawable.baitiao }
        activity.loadData(PayMethodChoiceFragment.PAY_REQUEST_CODE, 0, payMethod)
        return activity
    }

    @Test
    fun quickPayConfirmsTheSmsCodeAndOpensTheResultThatPolls() {
        val activity = payChoice("Quick")
        waitUntil { activity.supportFragmentManager.findFragmentByTag("InputSmsCodeDialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("InputSmsCodeDialog") as com.rs.dhb.view.InputSmsCodeDialog
        val trade = server.list("buyer_trades").last()
        dialog.etInputPlaceHolder!!.setText("000000")
        dialog.payTransConfirm()
        waitUntil { ShadowToast.getTextOfLatestToast() == "短信验证码错误" }
        dialog.etInputPlaceHolder!!.setText(trade.get("sms_code").asString)
        dialog.payTransConfirm()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(trade.get("trans_id").asString, result.getStringExtra("trans_id"))

        trade.addProperty("status", "paid")   // the bank's answer
        val finish = open<PayFinishNewActivity>(result)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))   // the first query waits 100 ms
        waitUntil { server.calls.contains("DingHuo/afterPayRed") }
        assertTrue(texts(finish).contains("付款成功"))
    }

    @Test
    fun alipayAnswersUnpaidAndStaysOnTheChoice() {
        val activity = payChoice("Alipay")
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun failedTradeShowsTheFailureAndOffersToPayAgain() {
        val activity = payChoice("Quick")
        waitUntil { server.list("buyer_trades").isNotEmpty() && activity.supportFragmentManager.findFragmentByTag("InputSmsCodeDialog") != null }
        val trade = server.list("buyer_trades").last().apply { addProperty("status", "fail") }
        val finish = open<PayFinishNewActivity>(Intent(app, PayFinishNewActivity::class.java).putExtra("trans_id", trade.get("trans_id").asString))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitUntil { texts(finish).contains("付款失败") }
        assertTrue(texts(finish).contains("重新付款"))
    }
}
