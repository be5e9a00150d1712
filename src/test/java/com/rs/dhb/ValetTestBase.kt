package com.rs.dhb

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import rs.dhb.manager.custom.activity.MCommonClientChooseActivity
import rs.dhb.manager.goods.model.MGoodsItem
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOnLineCategoryActivity

/** The online valet cart as the orders tab opens it, and goods added to it from a category. */
abstract class ValetTestBase : AppTestBase() {

    @Before
    fun onlineOrdering() {
        // Runs before every subclass test, the offline ones included.
        server.account("manager").addProperty("place_admin_order_online", "T")
    }

    /** The views of the shown dialog that shows [text]. */
    fun dialogWith(text: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        .firstOrNull { root -> find(root) { it.isShown && it is TextView && it.text.toString() == text } != null }

    /** The list row (RecyclerView item) that shows [text]. */
    fun rowOf(activity: android.app.Activity, text: String): View = find(activity.window.decorView) {
        // A row is a direct child of a RecyclerView. The first one showing the text wins, and !!
        // fails when there is none.
        it.parent is RecyclerView && find(it) { v -> v.isShown && v is TextView && v.text.toString() == text } != null
    }!!

    /** 订单页「下单」→ 选客户 → 在线开单 → 购物车 */
    fun openCart(client: String = "华东体育用品店"): ActivityController<MOnLineCartActivity> {
        val tabs = openOrders()
        tabs.findViewById<View>(R.id.home_right2).performClick()
        val chooser = open<MCommonClientChooseActivity>(shadowOf(tabs).nextStartedActivity)
        waitUntil { texts(chooser).contains(client) }
        click(chooser, client)
        click(dialogWith("在线开单")!!, "在线开单")
        // The cart is started after the pick, not during it, so this waits for the start.
        waitUntil { shadowOf(chooser).peekNextStartedActivity() != null }
        // Returned as a controller so callers can pause it and deliver new intents to it.
        val cart = Robolectric.buildActivity(MOnLineCartActivity::class.java, shadowOf(chooser).nextStartedActivity).setup()
        // The cart's list request marks it as loaded.
        waitUntil { "Admin/AdminCart/lists" in server.calls }
        return cart
    }

    /**
     * Cart → 选择商品 → [category] → 「+」 on [goods] → back to the cart, which the category screen restarts with no extras;
     * [sync] is the call that takes the goods into the cart (or into the edited order) and reads it back.
     */
    fun addFromCategory(cartController: ActivityController<MOnLineCartActivity>, category: String, goods: String,
                        sync: List<String> = listOf("Admin/AdminCart/add", "Admin/AdminCart/lists")) {
        val cart = cartController.get()
        cart.findViewById<View>(R.id.chooseCategoryTv).performClick()
        val screen = open<MOnLineCategoryActivity>(shadowOf(cart).nextStartedActivity)
        // Waits for the first list and then clears it, so the later wait sees only the chosen
        // category's answer.
        waitUntil { "Admin/AdminCartGoods/getList" in server.calls }
        server.calls.clear()
        click(screen, category)
        val list = screen.findViewById<RecyclerView>(R.id.goodsListRV)
        waitUntil {   // the row is laid out once scrolled to, in the list as the category's answer left it
            val index = (list.adapter as BaseQuickAdapter<*, *>?)?.data?.indexOfFirst { (it as MGoodsItem).goods_name == goods } ?: -1
            // Scrolling is not asked while the list is computing a layout. The index is taken
            // again on each poll.
            if (index >= 0 && !list.isComputingLayout) list.scrollToPosition(index)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            "Admin/AdminCartGoods/getList" in server.calls && runCatching { rowOf(screen, goods) }.isSuccess
        }
        server.calls.clear()
        rowOf(screen, goods).findViewById<View>(R.id.listAddAddTv).performClick()
        waitUntil { sync[0] in server.calls }
        val added = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - added > 1000 }   // the answer reaches the cart after CartSyncManager's second 350 ms debounce
        screen.onBackPressed()
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val back = shadowOf(screen).nextStartedActivity
        // The category screen returns with no extras, so the cart must keep its customer itself.
        assertEquals(null, back.extras)
        server.calls.clear()
        // The restart goes to the same cart instance as onNewIntent.
        cartController.pause().newIntent(back).resume()
        // Waits for the cart to read its content again after the new intent.
        waitUntil { sync[1] in server.calls }
    }

}
