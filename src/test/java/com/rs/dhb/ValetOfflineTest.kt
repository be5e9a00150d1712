/*
 * Drives the manager's valet ordering flow under Robolectric, with the offline data synced first.
 * The helpers sync the data from the orders tab, pick a customer and open the goods list, then add
 * 运动护膝 to the cart and choose a delivery mode. Each test chains these helpers and then asserts on
 * the screens and on the test server's records. The helpers build on each other: sync before
 * openValet, goodsList before search, scan or kneePadsInCart, and chooseDelivery on the cart that
 * kneePadsInCart returns. Screens started by a tap are opened from the shadow's next started
 * intent, and results from the search, scan and category screens are handed back by hand.
 */
package com.rs.dhb

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.rs.dhb.goods.activity.HwScanQRCodeActivity
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.business.workbench.activity.MWorkbenchActivity
import rs.dhb.manager.custom.activity.MCommonClientChooseActivity
import rs.dhb.manager.goods.activity.MCategoryActivity
import rs.dhb.manager.goods.activity.MSearchActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import rs.dhb.manager.order.activity.MOrderValetActivity
import rs.dhb.manager.order.activity.MOrdersSyncActivity
import rs.dhb.manager.placeod.activity.MCartActivity
import rs.dhb.manager.placeod.activity.MODGoodsDetailActivity
import rs.dhb.manager.view.SyncPreviewrDialog

/**
 * The only state kept across helper calls is valetController, which goodsList sets so a test can
 * pause and resume the goods list.
 */
class ValetOfflineTest : ValetTestBase() {

    /** 订单页：同步离线数据，「下单」→ 选客户 → 离线开单; the screen that this starts, if any */
    private fun openValet(client: String, beforeChoosing: () -> Unit = {}): MCommonClientChooseActivity {
        // Syncing comes first, so the device holds the customers' offline data before the chooser
        // offers 离线开单.
        val tabs = sync()
        // Runs after the sync and before the chooser opens, so a change made here reaches the
        // chooser's list but not the data already on the device.
        beforeChoosing()
        tabs.findViewById<View>(R.id.home_right2).performClick()
        // The tap only records the intent; open builds the chooser from it.
        val chooser = open<MCommonClientChooseActivity>(shadowOf(tabs).nextStartedActivity)
        // The customer list loads asynchronously, so a click before the name is listed would find
        // nothing.
        waitUntil { texts(chooser).contains(client) }
        click(chooser, client)
        // dialogWith can return null, and the !! makes the test fail here when no dialog offers
        // 离线开单.
        click(dialogWith("离线开单")!!, "离线开单")
        // The chooser is returned rather than the screen it starts, so goodsList reads that start
        // itself and the toast test can check that none happened.
        return chooser
    }

    /** 订单页：同步离线数据 */
    private fun sync(): MHomeThreeTabActivity {
        val tabs = openOrders()
        SyncPreviewrDialog(tabs, R.style.MyDialog).show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSyncStart).performClick()
        // A non-empty synBaseGoods preference is taken as the sign that the sync has finished; a
        // null or empty value keeps the wait going.
        waitUntil { !PreferenceUtils.getString(app, "synBaseGoods").isNullOrEmpty() }
        return tabs
    }

    /**
     * Only goodsList sets this, so a test that pauses or resumes it without calling goodsList
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var valetController: ActivityController<MOrderValetActivity>

    private fun goodsList(client: String = "华东体育用品店"): MOrderValetActivity {
        // Built through a controller rather than open so the test can later pause and resume it;
        // setup drives create, start and resume.
        valetController = Robolectric.buildActivity(MOrderValetActivity::class.java, shadowOf(openValet(client)).nextStartedActivity).setup()
        val valet = valetController.get()
        // 篮球 showing means the first page of goods has loaded.
        waitUntil { texts(valet).contains("篮球") }
        return valet
    }

    private fun searchFor(valet: MOrderValetActivity, keywords: String) {
        search(valet) { it.findViewById<EditText>(R.id.etSearchKey).setText(keywords); it.findViewById<View>(R.id.tvSearchGo).performClick() }
    }

    /** 「+」 on the listed 运动护膝: L码 ×2 into the cart, and the cart opened. */
    private fun kneePadsInCart(valet: MOrderValetActivity): MCartActivity {
        // Each pass taps 「+」, waits for the spec popup, sets L码 to 2 and confirms; the lambda's
        // last line, the 已加入 check, decides whether another pass runs.
        waitUntil(20_000) {   // (a pick that did not take is made again, as a user would)
            // isShown restricts the tap to a 「+」 on a visible row.
            find(valet.window.decorView) { it.id == R.id.btnAddGoods && it.isShown }!!.performClick()
            // Waiting for a showing popup that lists L码 keeps the next lines from reading a popup
            // left over from an earlier pass.
            waitUntil { shadowOf(app).latestPopupWindow?.let { it.isShowing && StartProgram.visibleTexts(it.contentView).contains("L码") } == true }
            val specs = shadowOf(app).latestPopupWindow.contentView
            assertTrue(StartProgram.visibleTexts(specs).containsAll(listOf("M码", "59.00", "L码", "65.00")))
            // The parent of the L码 label is the row that holds that spec's quantity field.
            val lRow = find(specs) { it is TextView && it.text.toString() == "L码" }!!.parent as View
            lRow.findViewById<EditText>(R.id.etOptionNum).setText("2")
            specs.findViewById<View>(R.id.btnAddConfirm).performClick()
            // Runs the main-looper tasks that the confirm posted before the list's text is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            texts(valet).contains("已加入")
        }
        valet.findViewById<View>(R.id.tvPlaceCart).performClick()
        val cart = open<MCartActivity>(shadowOf(valet).nextStartedActivity)
        // Two of L码 at 65.00 give the expected total of 130.00.
        waitUntil { texts(cart).containsAll(listOf("华东体育用品店", "130.00")) }
        return cart
    }

    private fun chooseDelivery(cart: MCartActivity) {
        // the delivery modes come from the server after the page shows (a tap before lists none), and a pick while the
        // page's freight refresh holds its lock is taken only by the next one: tap again, as a user would
        waitUntil {
            // The picker is reopened only when no dialog offers 送货上门, and every shown dialog is
            // dismissed first so dialogWith cannot return an old dialog that lists no modes.
            if (dialogWith("送货上门") == null) {
                ShadowDialog.getShownDialogs().forEach { it.dismiss() }
                cart.findViewById<View>(R.id.order_dispatch).performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            dialogWith("送货上门")?.let { click(it, "送货上门") }
            // The pass succeeds only once the cart's send_method shows the mode, that is, once the
            // pick has taken.
            cart.findViewById<TextView>(R.id.send_method).text == "送货上门"
        }
        Thread.sleep(500)   // the submit and the local save refuse a tap within 500 ms of the last one
    }

    /** Opens the search page from the goods list, runs [use] on it and hands its result back. */
    private fun search(valet: MOrderValetActivity, use: (MSearchActivity) -> Unit) {
        valet.findViewById<View>(R.id.goodslist_sch).performClick()
        // The request is kept so the result can be routed back against the same intent.
        val toSearch = shadowOf(valet).nextStartedActivityForResult
        val search = open<MSearchActivity>(toSearch.intent)
        use(search)
        // receiveResult hands the search screen's result code and intent to the goods list's
        // onActivityResult.
        shadowOf(valet).receiveResult(toSearch.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    /** Scans [code] from the goods list; the scan page hands it back. */
    private fun scan(valet: MOrderValetActivity, code: String) {
        valet.findViewById<View>(R.id.goodslist_sch_scan).performClick()
        val toScan = shadowOf(valet).nextStartedActivityForResult
        val scan = open<HwScanQRCodeActivity>(toScan.intent)
        // Gives the scan screen the goods list as its calling activity, as a real start for a
        // result would.
        shadowOf(scan).setCallingActivity(valet.componentName)
        scan.findViewById<EditText>(R.id.scanInputEt).setText(code)
        scan.findViewById<View>(R.id.scanConfirmTv).performClick()
        shadowOf(valet).receiveResult(toScan.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
    }

    /**
     * Keeps only the texts that equal a goods_name in the server's goods, in screen order. This
     * drops labels and prices, so the result can be compared with an exact list.
     */
    private fun goodsNames(valet: MOrderValetActivity) = texts(valet).filter { name -> server.list("goods").any { it.get("goods_name").asString == name } }

    /**
     * Covers the online path: a category filter, a search, a repeat from the search history, the
     * cart, the delivery mode and a remark, then submission and the new number in the orders tab.
     */
    @Test
    fun offlineOrderFromTheOrdersTabIsPlacedAndListsInTheOrdersTab() {
        val valet = goodsList()
        valet.findViewById<View>(R.id.goods_order_d_img).performClick()
        val toCategory = shadowOf(valet).nextStartedActivityForResult
        val category = open<MCategoryActivity>(toCategory.intent)
        waitUntil { texts(category).contains("球拍") }
        click(category.window.decorView, "球拍")
        shadowOf(valet).receiveResult(toCategory.intent, shadowOf(category).resultCode, shadowOf(category).resultIntent)
        // After 球拍 is picked, exactly these two goods show, in this order.
        waitUntil { goodsNames(valet) == listOf("羽毛球拍", "乒乓球拍") }
        searchFor(valet, "护膝")
        waitUntil { goodsNames(valet) == listOf("运动护膝") }
        waitUntil { PreferenceUtils.getString(app, "m_goods_search_history") == "护膝" }   // saved in the background
        search(valet) { waitUntil { texts(it).contains("护膝") }; click(it.window.decorView, "护膝") }   // from the history
        waitUntil { goodsNames(valet) == listOf("运动护膝") }
        val cart = kneePadsInCart(valet)
        // Pauses the goods list while the cart is in front, so the resume below runs its return
        // path.
        valetController.pause()
        assertTrue(texts(cart).contains("上海市浦东新区锦绣路 88 号"))
        chooseDelivery(cart)
        cart.findViewById<EditText>(R.id.extra_info).setText("周五前送到")
        // The expected number is DH- followed by the highest orders_id plus one; a highest id of
        // 12 gives DH-13. It is read before submitting so the new order is not counted.
        val number = "DH-" + (server.list("orders").maxOf { it.get("orders_id").asInt } + 1)
        cart.findViewById<View>(R.id.addBtn).performClick()
        waitUntil { texts(cart).contains("提交成功") }
        assertTrue(texts(cart).containsAll(listOf(number, "130.00", "华东体育用品店")))
        // The new order is expected at the head of the server's list.
        val order = server.list("orders").first()
        assertEquals(listOf("501", "送货上门", "周五前送到"), listOf("client_id", "distrib_mode", "remark").map { order.get(it).asString })
        click(cart, "完成")   // back on the goods list, whose cart is empty
        assertTrue(cart.isFinishing)
        valetController.resume()
        assertTrue(texts(valet).contains("购物车"))
        // Locks the recorded-calls list while clearing it, so the clear and any recording on
        // another thread do not interleave.
        synchronized(server.calls) { server.calls.clear() }
        val tabs = openOrders()   // the orders tab, opened again
        waitUntil { texts(tabs).contains(number) }
    }

    /**
     * Saves the order on the device instead of submitting it, then checks the 待同步订单（1） count,
     * sends the order from the sync page, and checks that the count is gone.
     */
    @Test
    fun anOrderSavedOnTheDeviceIsSentFromTheSyncPageAndLeavesTheCount() {
        val valet = goodsList()
        searchFor(valet, "护膝")
        waitUntil { goodsNames(valet) == listOf("运动护膝") }
        val cart = kneePadsInCart(valet)
        chooseDelivery(cart)
        // addLocalBtn stores the order locally; the shown llCartResult is taken as the sign that
        // the save is done.
        cart.findViewById<View>(R.id.addLocalBtn).performClick()
        waitUntil { cart.findViewById<View>(R.id.llCartResult).isShown }
        synchronized(server.calls) { server.calls.clear() }
        val tabs = openOrders()
        waitUntil { texts(tabs).contains("待同步订单（1）") }
        tabs.findViewById<View>(R.id.rl_order_sync).performClick()
        val page = open<MOrdersSyncActivity>(shadowOf(tabs).nextStartedActivity)
        // The pending row reads customer, goods count with total, and more, each on its own line.
        waitUntil { texts(page).any { it.startsWith("华东体育用品店\n共1种商品 130.00\n") } }
        // Counting before the send lets the check below prove that exactly one order reached the
        // server.
        val before = server.list("orders").size
        click(page, texts(page).first { it.startsWith("华东体育用品店") })
        waitUntil { texts(page).none { it.startsWith("华东体育用品店") } }
        assertEquals(before + 1, server.list("orders").size)
        assertEquals(listOf("501", "130.00", "送货上门"), server.list("orders").first().let { o -> listOf("client_id", "order_total", "distrib_mode").map { o.get(it).asString } })
        synchronized(server.calls) { server.calls.clear() }
        val again = openOrders()
        // Advances 300 ms of looper time so a remaining pending count would have had time to show.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertTrue(texts(again).none { it.startsWith("待同步订单") })
        server.data.getAsJsonArray("orders").remove(0)   // the orders tab shows the seed's orders to the other tests
    }

    /**
     * The 代客退货 route starts the goods list with no customer; the list starts the chooser, and the
     * chosen customer's return is submitted as a 退货单.
     */
    @Test
    fun aReturnFromTheWorkbenchIsPlacedForTheChosenCustomer() {
        sync()
        val home = openDashboard()
        find(home.window.decorView) { it.id == R.id.llAllItem }!!.performClick()   // 全部功能
        val all = open<MWorkbenchActivity>(shadowOf(home).nextStartedActivity)
        waitUntil { texts(all).contains("代客退货") }
        shadowOf(app).clearNextStartedActivities()   // the dashboards opened above may have started screens of their own
        click(all, "代客退货")
        click(dialogWith("我知道了")!!, "我知道了")
        // the route names no customer: the screen asks for one and ends
        val toValet = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component!!.className == MOrderValetActivity::class.java.name }
        // Only created, since this instance is used just to read the chooser start it makes.
        val routed = Robolectric.buildActivity(MOrderValetActivity::class.java, toValet).create().get()
        val chooser = open<MCommonClientChooseActivity>(shadowOf(routed).nextStartedActivity)
        waitUntil { texts(chooser).contains("华东体育用品店") }
        click(chooser, "华东体育用品店")
        // The chooser starts a fresh goods list for the picked customer.
        val valet = open<MOrderValetActivity>(shadowOf(chooser).nextStartedActivity)
        waitUntil { texts(valet).contains("篮球") }
        searchFor(valet, "护膝")
        waitUntil { goodsNames(valet) == listOf("运动护膝") }
        val cart = kneePadsInCart(valet)
        assertTrue(texts(cart).contains("提交退货单"))
        Thread.sleep(500)   // the submit refuses a tap within 500 ms of the last one
        cart.findViewById<View>(R.id.addBtn).performClick()
        waitUntil { texts(cart).contains("提交成功") }
        val returned = server.list("returns").first()
        // Two of L码 at 65.00 give return_total 130.00, compared as a string.
        assertEquals(listOf("501", "130.00"), listOf("client_id", "return_total").map { returned.get(it).asString })
        assertTrue(texts(cart).contains(returned.get("returns_num").asString))
    }

    @Test
    fun aGoodsRowOpensItsDetailWithItsSpecsToAdd() {
        val valet = goodsList()
        var row = find(valet.window.decorView) { it.id == R.id.tvGoodsName && (it as TextView).text == "篮球" }!!
        // Climbs from the name label to the nearest ancestor with a click listener, which is the
        // row.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val detail = open<MODGoodsDetailActivity>(shadowOf(valet).nextStartedActivity)
        // The detail holds name, customer and price in one text, joined by newlines.
        waitUntil { texts(detail).contains("篮球\n华东体育用品店\n168.00") }
        click(detail, "加入购物车")
        assertTrue(StartProgram.visibleTexts(shadowOf(app).latestPopupWindow.contentView).containsAll(listOf("篮球", "168.00", "确定")))
    }

    @Test
    fun aScanOpensTheGoodsItFindsAndTheListGoesOnAfterIt() {
        // The scan screen needs the camera permission before it opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val valet = goodsList()
        val list = valet.findViewById<PullToRefreshListView>(R.id.goodslist_item)
        val detail = MODGoodsDetailActivity::class.java.name
        scan(valet, "6900000002001")
        // A code that matches goods makes the list start that goods' detail.
        waitUntil { shadowOf(valet).nextStartedActivity?.component?.className == detail }
        list.refreshableView.setSelection(9)   // scrolled to the end: page 2 follows, not page 1 again
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric fires no scroll events of its own, so the listener is called with
        // SCROLL_STATE_IDLE by hand to trigger loading the next page.
        shadowOf(list.refreshableView).onScrollListener.onScrollStateChanged(list.refreshableView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        waitUntil { list.refreshableView.footerViewsCount == 1 }
        // The adapter's count includes the one footer, so the count less one leaves 12 goods rows.
        assertEquals(12, list.refreshableView.adapter.count - 1)
        scan(valet, "6900000002001")   // again with every row listed: one footer still
        waitUntil { shadowOf(valet).nextStartedActivity?.component?.className == detail }
        assertEquals(1, list.refreshableView.footerViewsCount)

        scan(valet, "6900000009999")   // no goods: the empty view, and the next screening lists goods again
        waitUntil { texts(valet).contains("暂无数据") }
        valet.findViewById<View>(R.id.goods_order_d_scr).performClick()
        // Answers the screening request directly with RESULT_OK and an empty screen_map, without
        // opening the screening screen.
        shadowOf(valet).receiveResult(shadowOf(valet).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("screen_map", HashMap<String, String>()))
        waitUntil { texts(valet).contains("篮球") }
    }

    @Test
    fun aSearchThatFindsNothingShowsTheEmptyView() {
        val valet = goodsList()
        search(valet) { it.findViewById<EditText>(R.id.etSearchKey).setText("网球"); it.findViewById<View>(R.id.tvSearchGo).performClick() }
        waitUntil { texts(valet).contains("暂无数据") }
        // No name of any server goods remains on the screen behind the empty view.
        assertEquals(emptyList<String>(), goodsNames(valet))
    }

    @Test
    fun aCustomerWithNoOfflineDataOnlyToasts() {
        // The customer with id 504 is looked up in the shared server data and changed below.
        val client = server.list("clients").first { it.get("client_id").asString == "504" }
        // The finally restores the status even when an assertion fails, since other tests read the
        // same server data.
        try {
            // enabled after the last sync: the chooser lists it, the device has no data for it
            val chooser = openValet("西街健身器材") { client.addProperty("status", "T") }
            assertEquals("没有该客户的离线数据", ShadowToast.getTextOfLatestToast())
            // After the toast, no goods list has been started.
            assertNull(shadowOf(chooser).nextStartedActivity)
        } finally {
            client.addProperty("status", "F")
        }
    }
}
