/*
 * Checks the manager dashboard: its figures, notices and workbench badges, what a workbench item
 * starts, and the two ways back to login, by logging out or by a 401 answer. Both ways must empty
 * the stored session key, start the login screen and finish the dashboard.
 */
package com.rs.dhb

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.rs.dhb.login.activity.LoginActivity
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity

class DashboardTest : AppTestBase() {

    @Test
    fun dashboardShowsFiguresNoticesAndWorkbench() {
        val activity = openDashboard()
        // The figures come from several requests, so the test waits until all four values show
        // before reading.
        waitUntil { texts(activity).containsAll(listOf("1550.50", "1200.00", "50.00", "2")) }
        val texts = texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("元旦期间发货安排", "订单", "订单管理", "仓库", "入库单", "待出库")))
        // badge counts: one pending inbound, two orders to ship out in the last 30 days
        val row = { name: String -> find(activity.window.decorView) { it is TextView && it.text == name }!!.parent.parent as View }
        // Each badge sits in the row two levels above its item's label, so only that row's texts
        // are searched.
        waitUntil { StartProgram.visibleTexts(row("入库单")).contains("1") && StartProgram.visibleTexts(row("待出库")).contains("2") }
    }

    @Test
    fun workbenchItemOpensItsTarget() {
        val activity = openDashboard()
        click(activity, "订单管理")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MHomeThreeTabActivity::class.java.name, started.component!!.className)
        assertEquals("order", started.getStringExtra("which_list"))
    }

    @Test
    fun logoutClearsSessionAndReturnsToLogin() {
        val activity = openDashboard()
        // A stored key is planted so the test can see logout empty it.
        PreferenceUtils.putString(app, "p_skey", "key")
        activity.logout()
        assertEquals("", PreferenceUtils.getString(app, "p_skey"))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun expiredSessionSends401HomeBackToLogin() {
        val controller = Robolectric.buildActivity(MHomeActivity::class.java, Intent(app, MHomeActivity::class.java))
        // The key is stored before setup and the intent carries none, so the dashboard takes its
        // session from preferences.
        PreferenceUtils.putString(app, "p_mskey", server.openSession(server.account("manager")))
        val activity = controller.setup().get()
        waitUntil { server.calls.contains("/shipping/list") }
        // Forgetting the sessions on the server makes this key stale.
        synchronized(server.sessions) { server.sessions.clear() }
        controller.pause().resume()   // the workbench badges are fetched again and answered 401
        waitUntil { activity.isFinishing }
        assertEquals("", PreferenceUtils.getString(app, "p_mskey"))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
