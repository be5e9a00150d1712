/*
 * Drives the editing of an order's goods against the fake server. The order's detail opens its
 * goods list, whose edit button starts the online cart in edit mode, and goods are then added with
 * a row's 「+」 or from a category before confirming. The helpers build on one another: editGoods
 * goes through detail, and addOne waits on the server's record of calls to the edit-validation
 * path. A test that changes the served order's status in place puts it back in finally. The @After
 * hook resets the edit-cart cache so one test's edit does not carry into the next.
 */
package com.rs.dhb

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOnlineOrderEditResultActivity
import rs.dhb.manager.order.activity.MOrderDetailActivity

class ValetEditTest : ValetTestBase() {

    /**
     * Path the edit cart calls to check the edited goods against the order. editGoods waits for
     * its first call, and addOne counts how often it is called.
     */
    private val validate = "/managerOrder/detail/editOrderChangeSkuValidate"

    @After
    fun leaveTheEditCart() = OrderEditCartCache.reset()   // as the cart does when destroyed, which no test does

    /**
     * Returns the served JSON object itself, so the tests can change its properties in place and
     * restore them afterwards. Kotlin's first throws NoSuchElementException when no order has that
     * id.
     */
    private fun order(id: String) = server.list("orders").first { it.get("orders_id").asString == id }

    /** The order's detail, as its row in the orders list opens it, with the goods' base data synced. */
    private fun detail(id: String): MOrderDetailActivity {
        PreferenceUtils.putString(app, "synBaseGoods", "1")
        val detail = open<MOrderDetailActivity>(Intent(app, MOrderDetailActivity::class.java).putExtra("id", id))
        // The order number comes from the served data rather than being written into the test, so
        // the wait holds for whatever number the fixture gives this id.
        waitUntil { texts(detail).contains(order(id).get("orders_num").asString) }
        return detail
    }

    /** 订单详情 → 商品清单 → 「编辑订单」：the cart in edit mode, holding the order's goods. */
    private fun editGoods(id: String): ActivityController<MOnLineCartActivity> {
        openDashboard()
        val detail = detail(id)
        // The goods section has to be expanded before home_right2, the edit button, is shown. The
        // wait keeps the click from landing before the button is visible.
        detail.findViewById<View>(R.id.order_detail_od_gds_l).performClick()
        waitUntil { detail.findViewById<View>(R.id.home_right2).isShown }
        detail.findViewById<View>(R.id.home_right2).performClick()
        // Robolectric does not launch started activities by itself. The cart is therefore built
        // from the intent the detail started, and setup() takes it through create, start and
        // resume.
        val cart = Robolectric.buildActivity(MOnLineCartActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        // The cart is ready once it has called the validate path and shows the 篮球 row that the
        // tests then add to.
        waitUntil { validate in server.calls && texts(cart.get()).contains("篮球") }
        return cart
    }

    /** 「+」 on the cart row of [goods], then the edited goods are validated against the order. */
    private fun addOne(cart: MOnLineCartActivity, goods: String) {
        val list = cart.findViewById<RecyclerView>(R.id.goodsList)
        // Takes the direct child of the list, which is a row, that holds a TextView reading
        // exactly the goods name. The !! fails the test if no such row is laid out.
        val row = find(list) { it.parent === list && find(it) { v -> v is android.widget.TextView && v.text.toString() == goods } != null }!!
        // Cleared so that the count below sees only the calls this click causes.
        server.calls.clear()
        row.findViewById<View>(R.id.listAddAddTv).performClick()
        waitUntil { server.calls.count { it == validate } >= 2 }   // merged, then checked
    }

    @Test
    fun editedGoodsOfAPendingOrderAreSavedAndTheDetailShowsTheNewGoodsAndTotal() {
        val controller = editGoods("1002")
        val cart = controller.get()
        addOne(cart, "篮球")
        // Both sync calls are the validate path, because in edit mode the category add goes into
        // the edited order rather than through the ordinary cart paths.
        addFromCategory(controller, "球拍", "乒乓球拍", listOf(validate, validate))
        waitUntil { texts(cart).contains("664.75") }   // 3 × 175.25 + 139.00
        cart.findViewById<View>(R.id.cartConfirmTv).performClick()
        // The result screen starts only after the server answers. peek waits without using up the
        // intent, which the next line then takes.
        waitUntil { shadowOf(cart).peekNextStartedActivity() != null }
        val result = open<MOnlineOrderEditResultActivity>(shadowOf(cart).nextStartedActivity)
        assertTrue(texts(result).containsAll(listOf(app.getString(R.string.order_submission_successful), "DH-1002", "664.75")))
        // A successful save closes the cart.
        assertTrue(cart.isFinishing)

        // Reviewing the order opens a fresh detail, which must show the saved total and, once its
        // goods are expanded, the new quantities and the added racket.
        result.findViewById<View>(R.id.tvReviewOrder).performClick()
        val detail = open<MOrderDetailActivity>(shadowOf(result).nextStartedActivity)
        waitUntil { texts(detail).contains("DH-1002") && texts(detail).contains("664.75") }
        detail.findViewById<View>(R.id.order_detail_od_gds_l).performClick()
        waitUntil { texts(detail).containsAll(listOf("X 3个", "乒乓球拍", "X 1支")) }
    }

    @Test
    fun anOrderApprovedWhileItsGoodsAreEditedShowsTheRefusalAndKeepsTheCart() {
        val order = order("1002")
        val cart = editGoods("1002").get()
        // The status is changed after the cart has loaded, as if the order were approved during
        // the edit, so only the confirm meets the refusal. finally sets the status back to pending
        // for the steps and tests that follow.
        order.addProperty("status", "stock_up")
        try {
            cart.findViewById<View>(R.id.cartConfirmTv).performClick()
            waitUntil { shadowOf(cart).peekNextStartedActivity() != null }
            val result = open<MOnlineOrderEditResultActivity>(shadowOf(cart).nextStartedActivity)
            assertTrue(texts(result).containsAll(listOf(app.getString(R.string.order_submission_failed), "订单已审核，不能修改商品")))
            // After a refusal the cart stays open, so its goods can still be changed.
            assertEquals(false, cart.isFinishing)
        } finally {
            order.addProperty("status", "pending")
        }
    }
}
