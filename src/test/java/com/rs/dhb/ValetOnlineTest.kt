/*
 * Tests the online valet cart reached from the orders tab. The tests cover opening it for a chosen
 * customer, adding goods from a category, by search or by a typed barcode, picking a salesperson,
 * and changing a row's quantity, price and gift before submitting. They also check that goods off
 * the shelf, a quantity below the minimum and a missing right each stop the order. Each test
 * starts the cart through the base class's openCart and addFromCategory, then checks the fake
 * server's list of called paths and the texts on screen. Where a test changes served data in place
 * (an account's privileges, a goods' shelf state or minimum), it restores it in finally.
 */
package com.rs.dhb

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOnLineAddOrderSuccessActivity
import rs.dhb.manager.order.activity.MOnLineConfirmOrderActivity
import rs.dhb.manager.order.activity.MOnLineGoodsSearchActivity
import rs.dhb.manager.goods.activity.MScanNewActivity
import rs.dhb.manager.order.activity.MOnLineStaffChooseActivity
import rs.dhb.manager.order.activity.MUnableCartGoodsActivity
import rs.dhb.manager.placeod.activity.MCartActivity
import rs.dhb.manager.view.SyncPreviewrDialog

class ValetOnlineTest : ValetTestBase() {

    @Test
    fun placeOrderFromTheOrdersTabOpensTheOnlineCartOfTheChosenCustomer() {
        val cart = openCart("北城运动专卖").get()
        // The customer chooser's pick reached the server before the cart opened.
        assertTrue("Admin/AdminCart/selectClient" in server.calls)
        waitUntil { texts(cart).contains("北城运动专卖") }
        // The manifest's launch mode is checked because the category screen returns by starting
        // the cart again. addFromCategory delivers that start to the same instance as a new
        // intent.
        val info = app.packageManager.getActivityInfo(ComponentName(app, MOnLineCartActivity::class.java), 0)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
    }

    @Test
    fun goodsAddedInACategoryShowInTheSameCart() {
        val cart = openCart()
        addFromCategory(cart, "球拍", "羽毛球拍")
        waitUntil { texts(cart.get()).containsAll(listOf("羽毛球拍", "259.00")) }
    }

    @Test
    fun searchFindsGoodsByNameAnEmptySearchShowsTheEmptyViewAndATypedBarcodeOpensItsSpecDialog() {
        val cart = openCart().get()
        cart.findViewById<View>(R.id.searchGoodsEt).performClick()
        val search = open<MOnLineGoodsSearchActivity>(shadowOf(cart).nextStartedActivity)
        // Types the keywords and sends editor action 3, EditorInfo.IME_ACTION_SEARCH, as the
        // keyboard's search key does. It then waits for the goods list request. Clearing the calls
        // first keeps an earlier request from satisfying the wait.
        fun searchFor(keywords: String) {
            server.calls.clear()
            search.findViewById<EditText>(R.id.searchGoodsEt).apply { setText(keywords); onEditorAction(3) }
            waitUntil { "Admin/AdminCartGoods/getList" in server.calls }
        }
        searchFor("足球")
        // Both goods whose names contain 足球 are listed, so the search matches part of a name.
        waitUntil { texts(search).containsAll(listOf("足球", "足球袜")) }
        searchFor("网球")
        // A keyword that matches no served goods shows the empty view's text.
        waitUntil { texts(search).contains("未搜索到相关商品") }

        // Granted before the tap so the scan button goes on to start the scan screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        search.findViewById<View>(R.id.scanQrCodeTv).performClick()
        val scan = open<MScanNewActivity>(shadowOf(search).nextStartedActivity)
        server.calls.clear()
        // The barcode is typed into the scan screen's input rather than scanned. Confirming looks
        // it up, and a match leads to the price popup and the customer's last purchase record
        // being loaded.
        scan.findViewById<EditText>(R.id.scanInputEt).setText("6900000002002")
        scan.findViewById<View>(R.id.scanConfirmTv).performClick()
        waitUntil { "Admin/AdminCartGoods/pricePop" in server.calls && "/purchaseRecord/lastClientGoodsPurchaseRecord" in server.calls }
        // Checked after the wait because the lookup comes before those two calls.
        assertTrue("Admin/AdminCartGoods/scanBarCode" in server.calls)
    }

    @Test
    fun submittedOrderWithTheChosenSalespersonListsInTheOrdersTab() {
        val cartController = openCart("南湖球类商行")
        addFromCategory(cartController, "球拍", "乒乓球拍")
        val cart = cartController.get()
        cart.findViewById<View>(R.id.chooseStaffTv).performClick()
        // The staff chooser is started for a result. The test opens it itself and later hands its
        // result back with receiveResult, since Robolectric does not deliver results by itself.
        val toStaff = shadowOf(cart).nextStartedActivityForResult
        val staff = open<MOnLineStaffChooseActivity>(toStaff.intent)
        waitUntil { texts(staff).contains("李业务") }
        click(staff, "李业务")
        shadowOf(cart).receiveResult(toStaff.intent, shadowOf(staff).resultCode, shadowOf(staff).resultIntent)
        waitUntil { texts(cart).contains("李业务") }
        // Cleared so that the next started activity read below is the confirm page and not an
        // earlier leftover.
        shadowOf(cart).clearNextStartedActivities()

        cart.findViewById<View>(R.id.cartConfirmTv).performClick()
        waitUntil { shadowOf(cart).peekNextStartedActivity() != null }
        val confirm = open<MOnLineConfirmOrderActivity>(shadowOf(cart).nextStartedActivity)
        // The goods line is matched whole, with two spaces between name, count and price, as the
        // confirm page joins them.
        assertTrue(texts(confirm).containsAll(listOf("乒乓球拍  ×1支  ¥139.00", "李业务", "149.00")))
        confirm.findViewById<EditText>(R.id.confirmRemarkEt).setText("周五前送到")
        confirm.findViewById<View>(R.id.confirmSubmitTv).performClick()
        waitUntil { shadowOf(confirm).peekNextStartedActivity() != null }
        val success = open<MOnLineAddOrderSuccessActivity>(shadowOf(confirm).nextStartedActivity)
        assertTrue(texts(success).containsAll(listOf("DH-1004", "南湖球类商行", "149.00")))
        // The test reads the new order as the first entry of the served list.
        val order = server.list("orders").first()
        // The order was saved with the chosen customer's and salesperson's ids, pending status and
        // the typed remark.
        assertEquals(listOf("503", "12", "pending", "周五前送到"), listOf("client_id", "staff_id", "status", "remark").map { order.get(it).asString })

        success.findViewById<View>(R.id.lookOrderBtn).performClick()
        // Looking at the order opens the orders list, which must show the new number.
        val orders = open<MCartActivity>(shadowOf(success).nextStartedActivity)
        waitUntil { texts(orders).contains("DH-1004") }

        val tabs = openOrders()   // the offline sync takes the new order's consignee among the customers' addresses
        // The sync dialog is built and shown directly on the orders tab. Its start button runs the
        // offline sync, which must end with the completion toast.
        SyncPreviewrDialog(tabs, R.style.MyDialog).show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSyncStart).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "同步完成" }
    }

    @Test
    fun theRowDialogTotalsInCentsAndItsChangedPriceAndNamedGiftReachTheConfirmPage() {
        // Both privileges are added to the served manager account for this test only. The removal
        // in finally wraps each string in a JsonPrimitive because JsonArray.remove looks for an
        // equal element.
        val privileges = server.account("manager").getAsJsonArray("privileges")
        listOf("order/gift", "order/editPrice").forEach { privileges.add(it) }
        try {
            val cartController = openCart()
            addFromCategory(cartController, "球类", "篮球")
            val cart = cartController.get()
            // rowOf throws while the row is not shown, so runCatching turns it into a condition to
            // poll.
            waitUntil { runCatching { rowOf(cart, "篮球") }.isSuccess }
            rowOf(cart, "篮球").findViewById<View>(R.id.listAddNumEt).performClick()
            // Tapping the count opens the row's dialog for quantity, price and gift. The 上次： text
            // shows that its data has loaded.
            waitUntil { texts(cart).any { it.startsWith("上次：") } }   // the dialog has its data
            val total = cart.findViewById<TextView>(R.id.totalPriceTv)
            cart.findViewById<EditText>(R.id.goodsCountEt).setText("2")
            // At quantity 2 the total reads 336, which is 2 × 168 at the served price, with no
            // trailing zeros.
            waitUntil { total.text.toString() == "336" }
            cart.findViewById<EditText>(R.id.priceEt).setText("175.25")
            // 2 × 175.25 = 350.5, taken in cents as 35050 so that no floating-point remainder
            // shows.
            waitUntil { total.text.toString() == "350.5" }
            cart.findViewById<EditText>(R.id.goodsGiftCountEt).setText("1")
            cart.findViewById<View>(R.id.confirmLl).performClick()
            // The gift adds nothing to the cart total, which stays at 350.50. The confirm page
            // lists the gift at ¥0.00.
            waitUntil { texts(cart).contains("350.50") }
            // The gift appears as its own row marked 赠品 that names the basketball.
            assertTrue("篮球" in StartProgram.visibleTexts(rowOf(cart, "赠品")))
            shadowOf(cart).clearNextStartedActivities()
            cart.findViewById<View>(R.id.cartConfirmTv).performClick()
            waitUntil { shadowOf(cart).peekNextStartedActivity() != null }
            val confirm = open<MOnLineConfirmOrderActivity>(shadowOf(cart).nextStartedActivity)
            assertTrue(texts(confirm).containsAll(listOf("篮球  ×2个  ¥175.25", "篮球 赠品  ×1个  ¥0.00", "350.50")))
        } finally {
            listOf("order/gift", "order/editPrice").forEach { privileges.remove(com.google.gson.JsonPrimitive(it)) }
        }
    }

    @Test
    fun goodsTakenOffTheShelfStopCheckoutAndOpenTheInvalidGoodsList() {
        val cartController = openCart()
        addFromCategory(cartController, "球拍", "羽毛球拍")
        val cart = cartController.get()
        val goods = server.list("goods").first { it.get("goods_id").asString == "2004" }
        // The racket is taken off the shelf on the server only after it is in the cart, so only
        // checkout finds it.
        goods.addProperty("putaway", "F")
        try {
            cart.findViewById<View>(R.id.cartConfirmTv).performClick()
            waitUntil { dialogWith("去处理") != null }
            server.calls.clear()
            click(dialogWith("去处理")!!, "去处理")   // checkout's answer: reload the cart
            // After the reload the cart reports one goods that cannot be ordered, and the tip
            // opens the list of invalid goods.
            waitUntil { texts(cart).contains("有 1 种商品不符合下单要求，请处理后再提交。") }
            cart.findViewById<View>(R.id.errorTipsView).performClick()
            val invalid = open<MUnableCartGoodsActivity>(shadowOf(cart).nextStartedActivity)
            assertTrue(texts(invalid).contains("羽毛球拍"))
        } finally {
            // Drops the property rather than setting it to another value.
            goods.remove("putaway")
        }
    }

    @Test
    fun aQuantityBelowTheMinimumIsMarkedAndBlocksCheckout() {
        val cartController = openCart()
        addFromCategory(cartController, "球类", "羽毛球")   // 「+」 adds the minimum, 5筒
        val cart = cartController.get()
        val goods = server.list("goods").first { it.get("goods_name").asString == "羽毛球" }
        // The minimum is raised after the add, so the 5 already in the cart now falls below 10.
        goods.addProperty("min_order", "10")
        try {
            // Pausing and resuming the cart makes it reload its list, which marks the row.
            cartController.pause().resume()
            waitUntil { texts(cart).contains("有 1 种商品不符合下单要求，请处理后再提交。") }
            server.calls.clear()
            cart.findViewById<View>(R.id.cartConfirmTv).performClick()
            // The click follows the tap with no wait, so the dialog comes without a server call.
            // The next line confirms that checkout was never requested.
            click(dialogWith("去处理")!!, "去处理")
            assertFalse("Admin/AdminCartOrder/checkout" in server.calls)
            val invalid = open<MUnableCartGoodsActivity>(shadowOf(cart).nextStartedActivity)
            assertTrue(texts(invalid).contains("起订量为10筒"))
        } finally {
            goods.addProperty("min_order", "5")
        }
    }

    @Test
    fun withoutTheValetRightPlaceOrderOnlyToasts() {
        val privileges = server.account("manager").getAsJsonArray("privileges")
        // The right is removed before the orders tab opens, so the tab reads the account without
        // it. The string is wrapped because JsonArray.remove matches by equality.
        privileges.remove(com.google.gson.JsonPrimitive("SynManager/valetOrder"))
        try {
            val tabs = openOrders()
            tabs.findViewById<View>(R.id.home_right2).performClick()
            assertEquals("暂无该功能权限", ShadowToast.getTextOfLatestToast())
            // The toast is the only effect, and no screen is started.
            assertEquals(null, shadowOf(tabs).nextStartedActivity)
        } finally {
            privileges.add("SynManager/valetOrder")
        }
    }
}
