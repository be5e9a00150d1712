package com.rs.dhb

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.custom.activity.MCommonClientChooseActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOnLineCategoryActivity

class ValetOnlineTest : AppTestBase() {

    @Before
    fun onlineOrdering() {
        server.account("manager").addProperty("place_admin_order_online", "T")
    }

    /** Like click(), also inside a dialog, but a row with its own click listener is clicked itself. */
    private fun tap(root: View, text: String) {
        var view = find(root) { it.isShown && it is TextView && it.text.toString() == text }!!
        while (!view.hasOnClickListeners() && view.parent !is AdapterView<*>) view = view.parent as View
        val list = view.parent as? AdapterView<*>
        if (list != null && !view.hasOnClickListeners()) list.performItemClick(view, list.getPositionForView(view), 0) else view.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The list row (RecyclerView item) that shows [text]. */
    private fun rowOf(activity: android.app.Activity, text: String): View = find(activity.window.decorView) {
        it.parent is RecyclerView && find(it) { v -> v.isShown && v is TextView && v.text.toString() == text } != null
    }!!

    private fun openOrders(): MHomeThreeTabActivity {
        val home = openDashboard()
        click(home, "订单管理")
        return open(shadowOf(home).nextStartedActivity)
    }

    /** 订单页「下单」→ 选客户 → 在线开单 → 购物车 */
    private fun openCart(client: String = "华东体育用品店"): ActivityController<MOnLineCartActivity> {
        val tabs = openOrders()
        tabs.findViewById<View>(R.id.home_right2).performClick()
        val chooser = open<MCommonClientChooseActivity>(shadowOf(tabs).nextStartedActivity)
        waitUntil { texts(chooser).contains(client) }
        click(chooser, client)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "在线开单")
        waitUntil { shadowOf(chooser).peekNextStartedActivity() != null }
        val cart = Robolectric.buildActivity(MOnLineCartActivity::class.java, shadowOf(chooser).nextStartedActivity).setup()
        waitUntil { "Admin/AdminCart/lists" in server.calls }
        return cart
    }

    @Test
    fun placeOrderFromTheOrdersTabOpensTheOnlineCartOfTheChosenCustomer() {
        val cart = openCart("北城运动专卖").get()
        assertTrue("Admin/AdminCart/selectClient" in server.calls)
        waitUntil { texts(cart).contains("北城运动专卖") }
        val info = app.packageManager.getActivityInfo(ComponentName(app, MOnLineCartActivity::class.java), 0)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
    }

    @Test
    fun goodsAddedInACategoryShowInTheSameCart() {
        val cartController = openCart()
        val cart = cartController.get()
        cart.findViewById<View>(R.id.chooseCategoryTv).performClick()
        val category = open<MOnLineCategoryActivity>(shadowOf(cart).nextStartedActivity)
        waitUntil { texts(category).contains("篮球") }
        tap(category.window.decorView, "球拍")
        try { waitUntil { texts(category).contains("羽毛球拍") && !texts(category).contains("篮球") } } catch (e: Exception) { println("DBG " + texts(category) + server.calls); throw e }
        rowOf(category, "羽毛球拍").findViewById<View>(R.id.listAddAddTv).performClick()
        waitUntil { "Admin/AdminCart/add" in server.calls }
        category.onBackPressed()
        waitUntil { shadowOf(category).peekNextStartedActivity() != null }
        val back = shadowOf(category).nextStartedActivity
        assertEquals(null, back.extras)
        cartController.pause().newIntent(back).resume()
        waitUntil { texts(cart).contains("羽毛球拍") }
        assertTrue(texts(cart).contains("259.00"))
    }
}
