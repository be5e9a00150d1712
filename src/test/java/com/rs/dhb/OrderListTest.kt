/*
 * Drives the manager's orders tab through Robolectric against the data held by `server`, covering
 * paging, status and keyword screening, the returns tab, sharing, online and offline reorder, and
 * batch print. The helpers build on each other. `openSyncedOrders` sets the account flag and the
 * `synBaseGoods` preference before `openOrders`. `list` digs the `ListView` out of the container
 * fragment, `rows` reads the order or return numbers from its adapter, and `tapInRow` scrolls to a
 * number and clicks its row or a button in it. `screen` replays the filter round trip, ending with
 * the result handed back to the tabs activity. Content loads asynchronously, so loaded state is
 * checked through `waitUntil`.
 */
package com.rs.dhb

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.rs.dhb.tools.okhttp.ApiClient
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import rs.dhb.manager.home.model.CommonMCustom
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOrderContainerFragment
import rs.dhb.manager.order.activity.MOrderScreenningActivity
import rs.dhb.manager.order.activity.MReturnOrderDetailActivity
import rs.dhb.manager.order.model.OrderListModel
import rs.dhb.manager.placeod.activity.MCartActivity
import rs.dhb.manager.placeod.activity.MNewPlaceODActivity
import rs.dhb.manager.view.SyncPreviewrDialog
import org.robolectric.Robolectric
import java.time.LocalDate

class OrderListTest : AppTestBase() {

    /** The orders tab; offline ordering with base data synced unless [online]. */
    private fun openSyncedOrders(online: Boolean = false): MHomeThreeTabActivity {
        // "T" makes buy-again open `MOnLineCartActivity`, as `reorderOnline...` checks; with "F"
        // the tap goes to the offline placing page instead.
        server.account("manager").addProperty("place_admin_order_online", if (online) "T" else "F")
        // Marks the base goods as already synced, so offline ordering can proceed without the sync
        // dialog that `reorderOffline...` runs by hand.
        PreferenceUtils.putString(app, "synBaseGoods", "T")
        return openOrders()
    }

    private fun list(tabs: MHomeThreeTabActivity, returns: Boolean = false): ListView {
        // Takes the first `MOrderContainerFragment` attached to the activity; `first()` throws and
        // fails the test if the orders page is not attached.
        val container = tabs.supportFragmentManager.fragments.filterIsInstance<MOrderContainerFragment>().first()
        val fragment = if (returns) container.returnFragment else container.orderFragment
        // `refreshableView` is the plain `ListView` inside the pull-to-refresh wrapper, and
        // positions, counts and child views are read from it.
        return fragment.requireView().findViewById<PullToRefreshListView>(R.id.order_list).refreshableView
    }

    /**
     * `mapNotNull` drops adapter items that are not `OrderList`, and `?:` falls back to
     * `returns_num`, so the same helper reads both the orders list and the returns list.
     */
    private fun rows(list: ListView) = (0 until list.count).mapNotNull { list.getItemAtPosition(it) as? OrderListModel.OrderList }
        .map { it.orders_num ?: it.returns_num }

    /** Taps the row showing [number], or the button [id] in it. */
    private fun tapInRow(list: ListView, number: String, id: Int? = null) {
        // A `ListView` only inflates the rows on screen, so the list is scrolled to the row first
        // and the looper is idled to lay it out.
        list.setSelection(rows(list).indexOf(number))
        shadowOf(Looper.getMainLooper()).idle()
        // Finds the order-number `TextView` by id and text, then climbs parents until reaching the
        // list's direct child, which is the row; `!!` fails if the number is not laid out.
        var row = find(list) { it.id == R.id.order_lv_order && (it as TextView).text == number }!!
        while (row.parent !== list) row = row.parent as View
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        // Runs whatever the click posted to the main looper, such as a started activity or a
        // request.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Screens the list the way the title's filter button does, [fill] choosing the conditions. */
    private fun screen(tabs: MHomeThreeTabActivity, fill: (MOrderScreenningActivity) -> Unit) {
        // `home_right1` is the title's filter button; `OrderTabTest` shows it staying visible on
        // both tabs.
        tabs.findViewById<View>(R.id.home_right1).performClick()
        // The started intent is kept so that `receiveResult` can match the result back to this
        // very request.
        val request = shadowOf(tabs).nextStartedActivity
        val screen = open<MOrderScreenningActivity>(request)
        fill(screen)
        screen.findViewById<View>(R.id.btnOrderScreenConfirm).performClick()
        // Delivers the screening page's result code and intent to the tabs activity as its
        // activity result, which is what reloads the list with the chosen conditions.
        shadowOf(tabs).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun listPagesOnAndTheStatusFilterNarrowsItOrShowsTheEmptyView() {
        // Appends nine copies of the first order, numbered DH-1101 to DH-1109, finished and dated
        // today; the server then holds 12 orders, which the list shows as 10 and then 2 more.
        val orders = server.data.getAsJsonArray("orders")
        for (n in 1101..1109) orders.add(orders[0].deepCopy().asJsonObject.apply {
            addProperty("orders_id", "$n"); addProperty("orders_num", "DH-$n"); addProperty("status", "finished")
            addProperty("create_date", LocalDate.now().toString())
        })
        val tabs = openSyncedOrders()
        val list = list(tabs)
        // The first page holds 10 rows.
        assertEquals(10, rows(list).size)
        assertTrue(texts(tabs).any { it.startsWith("共2种商品") })   // DH-1001's row
        list.setSelection(list.count - 1)   // scrolled to the last row and stopped: the next page loads
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the list's own scroll listener from `AbsListView`'s private `mOnScrollListener`
        // field, then calls it with the current window and then `SCROLL_STATE_IDLE`, reproducing
        // the stop-at-bottom event that asks for the next page.
        val scroll = AbsListView::class.java.getDeclaredField("mOnScrollListener").apply { isAccessible = true }.get(list) as AbsListView.OnScrollListener
        scroll.onScroll(list, list.firstVisiblePosition, list.childCount, list.count)
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        // 10 rows from page one plus the remaining 2 from page two give 12.
        waitUntil { rows(list).size == 12 }
        // The rows keep the server's order: the fixture's orders first, then the nine appended
        // ones.
        assertEquals(orders.map { it.asJsonObject.get("orders_num").asString }, rows(list))

        // Opens the status chooser on the screening page and picks the option labelled [label].
        fun byStatus(label: String) = screen(tabs) { screen ->
            screen.findViewById<View>(R.id.tvOrderScreenStatus).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            click(screen, label)
        }
        // "已收货" leaves exactly the nine added orders whose status is "finished".
        byStatus("已收货")
        waitUntil { rows(list) == (1101..1109).map { "DH-$it" } }
        byStatus("已取消")
        // No order matches "已取消", so the empty view's "暂无数据" appears and no order row remains.
        waitUntil { texts(tabs).contains("暂无数据") }
        assertTrue(rows(list).isEmpty())
    }

    @Test
    fun returnsTabListsReturnsByKeywordAndARowOpensTheReturn() {
        val tabs = openSyncedOrders()
        // Tab index 1 is the returns list, whose rows `list(..., returns = true)` reads.
        tabs.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val returns = list(tabs, returns = true)
        waitUntil { rows(returns) == listOf("TH-301", "TH-302", "TH-303") }
        // The keyword "北城" leaves only TH-301 out of the three returns.
        screen(tabs) { it.findViewById<EditText>(R.id.etOrderScreenKey).setText("北城") }
        waitUntil { rows(returns) == listOf("TH-301") }

        tapInRow(returns, "TH-301")
        // Tapping a return row starts `MReturnOrderDetailActivity`, whose loaded texts include the
        // return's number, status, amount, goods count, reason and staff.
        val detail = open<MReturnOrderDetailActivity>(shadowOf(tabs).nextStartedActivity)
        waitUntil { texts(detail).containsAll(listOf("TH-301", "待审核", "50.00", "1种", "跳绳手柄开裂", "张经理")) }
    }

    @Test
    fun shareCopiesTheOrderLinkAndShowsItInTheClipboardPopup() {
        val tabs = openSyncedOrders()
        tapInRow(list(tabs), "DH-1002", R.id.btn_share_order)
        // The shared text is the brand in brackets, the order number, and a share URL built on
        // `server.baseUrl` with the order number and the company id.
        val text = "【示例体育订货】「订单号: DH-1002」${server.baseUrl}/share/order/DH-1002?company=10086"
        waitUntil { texts(tabs).contains(text) }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The same text must be the first item of the system clipboard.
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun reorderOnlineOpensTheCartForTheOrdersClientAndADeletedOrderIsRefused() {
        val tabs = openSyncedOrders(online = true)
        tapInRow(list(tabs), "DH-1002", R.id.buy_again)
        waitUntil { shadowOf(tabs).peekNextStartedActivity() != null }
        val cart = shadowOf(tabs).nextStartedActivity
        // With the online flag on, buy-again opens the online cart rather than the offline placing
        // page.
        assertEquals(MOnLineCartActivity::class.java.name, cart.component!!.className)
        val client = cart.getSerializableExtra(MOnLineCartActivity.customIntentKey) as CommonMCustom
        // The client passed to the cart is DH-1002's client 502, together with its default staff
        // id 11.
        assertEquals(listOf("502", "北城运动专卖", "11"), listOf(client.client_id, client.client_name, client.default_staff_id))
        val opened = open<MOnLineCartActivity>(cart)
        waitUntil { texts(opened).contains("篮球") }

        val orders = server.data.getAsJsonArray("orders")
        val gone = orders.first { it.asJsonObject.get("orders_id").asString == "1003" }
        // The row stays in the already loaded list, so buy-again on DH-1003 asks the server and
        // gets the not-found toast; the order is put back afterwards at the end of the array.
        orders.remove(gone)   // deleted on the server after the list was read
        tapInRow(list(tabs), "DH-1003", R.id.buy_again)
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单不存在或已删除" }
        orders.add(gone)
    }

    @Test
    fun reorderOfflineCopiesTheOrderIntoTheOfflineCart() {
        // No synced flag here: the sync is run through `SyncPreviewrDialog`, as a user would.
        val tabs = openOrders()
        SyncPreviewrDialog(tabs, R.style.MyDialog).show()   // the customers and goods the cart shows are synced
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSyncStart).performClick()
        // The sync stores `synBaseGoods` when it finishes, so a non-empty value means the base
        // data is in place.
        waitUntil { !PreferenceUtils.getString(app, "synBaseGoods").isNullOrEmpty() }
        tapInRow(list(tabs), "DH-1001", R.id.buy_again)
        waitUntil { shadowOf(tabs).peekNextStartedActivity() != null }
        // created only: its goods list is the valet ordering's
        val place = Robolectric.buildActivity(MNewPlaceODActivity::class.java, shadowOf(tabs).nextStartedActivity).create().get()
        assertTrue(place.intent.getBooleanExtra("buyAgain", false))
        assertEquals("501", place.intent.getStringExtra("client_id"))
        // Buy-again leaves a cart id in `MCartActivity.cartUuid`, which the placing page hands on
        // to the cart.
        assertNotNull(MCartActivity.cartUuid)
        place.findViewById<View>(R.id.tvPlaceCart).performClick()
        val toCart = shadowOf(place).nextStartedActivity
        // The cart page is opened with that same id as `mark_uuid`, so it shows the lines copied
        // from DH-1001.
        assertEquals(MCartActivity.cartUuid, toCart.getStringExtra("mark_uuid"))
        val cart = open<MCartActivity>(toCart)
        // at today's prices: 5 × 168.00 + 3 × 128.00
        waitUntil { cart.findViewById<TextView>(R.id.tv_list_number).text == "共2种商品 8个" && texts(cart).any { it.startsWith("1224") } }
    }

    @Test
    fun batchPrintAsksForSelectedOrdersAndAPrinter() {
        val tabs = openSyncedOrders()
        // `home_rightX` switches the list into select mode with its bottom bar.
        tabs.findViewById<View>(R.id.home_rightX).performClick()
        // `tvOperate` opens the operations menu containing "批量打印".
        tabs.findViewById<View>(R.id.tvOperate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        click(tabs, "批量打印")
        // With nothing selected, batch print stops at the "请选择订单" toast.
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast())

        // `ivSelect` in DH-1001's row selects that order.
        tapInRow(list(tabs), "DH-1001", R.id.ivSelect)
        click(tabs, "批量打印")
        // With a selection but no printer, the page asks whether to go and connect a Bluetooth
        // printer.
        assertTrue(texts(tabs).contains("未连接蓝牙打印机，是否前往连接？"))
        // No printer connects on this host, so the helper stops here; its request, as it builds it:
        val print = ApiClient.orderApi.printOrder(hashMapOf("orders_id" to "1001")).blockingFirst()
        // `print_data` is Base64 of GBK-encoded text, so it is decoded both ways before checking
        // for the order number; `data!!` fails the test if the response carries no data.
        assertTrue(String(java.util.Base64.getDecoder().decode(print.data!!.print_data), charset("GBK")).contains("单号：DH-1001"))
    }
}
