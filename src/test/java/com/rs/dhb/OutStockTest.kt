/*
 * Robolectric tests of the manager's out-stock and shipping-ticket screens, driven through taps
 * against the test server's seed orders DH-1001 and DH-1003 and ship records FH-81 and FH-82.
 * Every test starts from a freshly started server, because the writes would otherwise carry over
 * between tests. Screens are opened from the dashboard workbench and chained through the helpers:
 * `openBatch` opens the list, `openDetail` opens an order and `openRecords` opens its records tab.
 * Popups, tips and result-returning screens are handled by `popup`, `tapIn`, `closeTip`,
 * `remarkAndConfirm` and `fillShipInfo`. The order of taps inside each helper follows the order
 * the screens expect.
 */
package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonPrimitive
import com.rs.dhb.base.app.AppConfig
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.business.outstock.activity.MOrderExpressActivity
import rs.dhb.manager.business.outstock.activity.MOutStockBatchActivity
import rs.dhb.manager.business.outstock.activity.MOutStockDetailActivity
import rs.dhb.manager.business.outstock.activity.MOutStockFillShipInfoActivity
import rs.dhb.manager.business.shipping.activity.MShippingDetailActivity
import rs.dhb.manager.business.shipping.activity.MShippingTicketsActivity
import rs.dhb.manager.order.activity.MOnLineCustomerChooseActivity
import standin.StandInServer
import java.time.Duration

@Config(qualifiers = "h2000dp")   // a tall screen lays out every goods line and record
class OutStockTest : AppTestBase() {

    @Before
    fun freshServer() {   // every test starts from the seed: the out-stock writes would meet each other
        server.stop()
        server = StandInServer().start()
        pointDomainsAtServer()
    }

    /** The screen that the dashboard's workbench item [item] opens, as built by [build]. */
    private fun <T> fromWorkbench(item: String, build: (Intent) -> T): T {
        // Opens the dashboard, stores the manager session key, taps the workbench entry and hands
        // the started intent to `build`. `nextStartedActivity` removes that intent from the queue.
        val home = openDashboard()
        PreferenceUtils.putString(app, "p_mskey", AppConfig.mSKey)   // kept as the manager login keeps it
        click(home, item)
        return build(shadowOf(home).nextStartedActivity)
    }

    /**
     * Waits until DH-1003 is listed, which shows that the list has loaded.
     */
    private fun openBatch(): MOutStockBatchActivity = fromWorkbench("待出库") { open<MOutStockBatchActivity>(it) }.also { waitUntil { texts(it).contains("DH-1003") } }

    /**
     * Returns the controller rather than the activity, so tests can later take the list through
     * pause, stop and restart.
     */
    private fun openShipping() = fromWorkbench("发货单") { Robolectric.buildActivity(MShippingTicketsActivity::class.java, it).setup() }
        .also { c -> waitUntil { texts(c.get()).contains("FH-82") } }

    /** The popup shown last: XPopup lays its popups over the decor view. */
    private fun popup(a: Activity): View = (a.window.decorView as ViewGroup).let { it.getChildAt(it.childCount - 1) }

    private fun tapIn(root: View, text: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))   // lets the popup lay out its lists
        // The match must be shown and must have exactly this text. From the label, the loop climbs
        // parents until one has a click listener, because the label itself is often not the
        // clickable view. `!!` fails the test when nothing matches.
        var view = find(root) { it.isShown && it is TextView && it.text.toString() == text }!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        // Runs the work the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The dialog on screen that shows [text] (a loading dialog may have opened after it). */
    private fun dialog(text: String) = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && text in StartProgram.visibleTexts(it.window!!.decorView) }

    private fun closeTip() {
        // Waits for the success tip, then finds it again to dismiss it.
        waitUntil { dialog("操作成功") != null }
        dialog("操作成功")!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()   // the tip's dismiss listener carries on
    }

    /** Fills the remark popup, confirms it and closes the success tip that follows. */
    private fun remarkAndConfirm(a: Activity) {
        waitUntil { popup(a).findViewById<EditText>(R.id.etInput) != null }   // a receipt asks first whether the mini program takes it
        // `popup(a)` is looked up again on each line because it always returns whichever popup is
        // topmost at that moment.
        popup(a).findViewById<EditText>(R.id.etInput).setText("备注")
        tapIn(popup(a), "确定")
        closeTip()
    }

    private fun batchAction(batch: MOutStockBatchActivity, action: String, vararg orders: String) {
        // Cancelling first clears any batch selection an earlier call left on the same screen.
        // After that, multi-select is switched on and the given orders are ticked.
        batch.findViewById<View>(R.id.tvCancelBatch).performClick()
        batch.findViewById<View>(R.id.imgViewMultiSelect).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        orders.forEach { click(batch, it) }
        batch.findViewById<View>(R.id.tvOperate).performClick()
        // The chosen batch action is picked from the operate popup by its label.
        tapIn(popup(batch), action)
    }

    /**
     * By default this opens a fresh batch list. A caller that already has one passes it in.
     */
    private fun openDetail(order: String, batch: Activity = openBatch()): MOutStockDetailActivity {
        click(batch, order)
        // Waits for the order number to show, which means the detail has loaded.
        return open<MOutStockDetailActivity>(shadowOf(batch).nextStartedActivity).also { d -> waitUntil { texts(d).contains(order) } }
    }

    /**
     * Opens DH-1003's records tab and waits for its shipped record FH-82.
     */
    private fun openRecords(batch: Activity = openBatch()) = openDetail("DH-1003", batch).also { click(it, "出库记录"); waitUntil { texts(it).contains("FH-82") } }

    private fun outStock(detail: Activity, goods: String, number: String) {
        // The goods label's grandparent is the goods row. Within it the quantity is entered and
        // the row is ticked, then out-stock is confirmed and accepted in the popup.
        val row = find(detail.window.decorView) { it is TextView && it.text == goods }!!.parent.parent as View
        row.findViewById<EditText>(R.id.etOutStockNum).setText(number)
        row.findViewById<View>(R.id.ivCheck).performClick()
        detail.findViewById<View>(R.id.btnConfirmOutStock).performClick()
        tapIn(popup(detail), "确定")
    }

    /** On the ship-info screen that [host] started: picks [company], submits and hands the result back. */
    private fun fillShipInfo(host: Activity, company: String, express: String? = null) {
        // Taken together with its request code, so the ship-info screen's result can be relayed to
        // `host` by hand at the end.
        val toFill = shadowOf(host).nextStartedActivityForResult
        val fill = open<MOutStockFillShipInfoActivity>(toFill.intent)
        if (express != null) {   // a new ship: refused until a company is chosen
            fill.findViewById<View>(R.id.btnSubmit).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == "请选择物流公司" }
            fill.findViewById<EditText>(R.id.etExpressNumber).setText(express)
        } else assertTrue(texts(fill).containsAll(listOf("顺丰速运", "SF1001")))
        fill.findViewById<View>(R.id.tvLogisticsCompany).performClick()
        tapIn(popup(fill), company)
        fill.findViewById<View>(R.id.btnSubmit).performClick()
        closeTip()
        // The fill screen's result code and data are passed to `host`, which reacts as if the
        // screen had returned.
        shadowOf(host).receiveResult(toFill.intent, shadowOf(fill).resultCode, shadowOf(fill).resultIntent)
    }

    @Test
    fun batchListShowsOrdersToShipAndTheCustomerFilterNarrowsIt() {
        val batch = openBatch()
        // DH-1001 is ready to ship and is listed; DH-1002 is not.
        assertTrue(texts(batch).contains("DH-1001") && !texts(batch).contains("DH-1002"))
        batch.findViewById<View>(R.id.ivFilter).performClick()
        popup(batch).findViewById<View>(R.id.filterClient).performClick()
        // The customer filter opens a chooser for a result, which is relayed back before the
        // filter is confirmed.
        val toChooser = shadowOf(batch).nextStartedActivityForResult
        val chooser = open<MOnLineCustomerChooseActivity>(toChooser.intent)
        waitUntil { texts(chooser).contains("李娜") }
        click(chooser, "李娜")
        shadowOf(batch).receiveResult(toChooser.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        tapIn(popup(batch), "确定")
        waitUntil { !texts(batch).contains("DH-1001") }
        // The filter label now shows the chosen customer's shop, and DH-1001 has left the list.
        assertEquals("北城运动专卖", batch.findViewById<TextView>(R.id.tvCategoryFilter).text.toString())
    }

    @Test
    fun batchOutStockCountsTheFailuresThenPrintsAndShips() {
        val batch = openBatch()
        batchAction(batch, "批量打印发货单", "DH-1001")   // nothing of it is out yet
        assertEquals("所选订单中没有可操作的出库订单", ShadowToast.getTextOfLatestToast())
        batchAction(batch, "批量出库", "DH-1001", "DH-1003")   // DH-1003's 乒乓球 is short in 南仓
        // The summary counts one success and one failure, in this exact text with its line break.
        waitUntil { dialog("出库成功: 1条 \n失败：1条") != null }
        // The order that went out now shows as waiting to ship.
        waitUntil { texts(batch).contains("待发货") }
        batchAction(batch, "批量打印发货单", "DH-1001")
        tapIn(popup(batch), "确定")   // 确认打印？
        // No printer is connected in this test, so printing asks to go and connect one; the test
        // declines.
        assertTrue(StartProgram.visibleTexts(popup(batch)).contains("未连接蓝牙打印机，是否前往连接？"))
        tapIn(popup(batch), "取消")
        batchAction(batch, "批量发货", "DH-1001")
        // Shipping the order that went out succeeds with no failures.
        waitUntil { dialog("发货成功: 1条 \n失败：0条") != null }
    }

    @Test
    fun detailShowsGoodsByWarehouseAndOutStocksTheGivenQuantity() {
        val detail = openDetail("DH-1001")
        // Goods are grouped under their warehouses, and 篮球 starts with 10 left to go out.
        assertTrue(texts(detail).containsAll(listOf("总仓", "篮球", "南仓", "足球", "10个")))
        outStock(detail, "篮球", "3")
        closeTip()
        // 3 of the 10 went out, so 10 − 3 = 7 remain.
        waitUntil { texts(detail).contains("7个") }
        click(detail, "出库记录")
        // The new out-stock appears as record FH-83 after the seeded ones.
        waitUntil { texts(detail).contains("FH-83") }
        detail.findViewById<View>(R.id.tv_back).performClick()
        // The back button finishes the detail.
        assertTrue(detail.isFinishing)
    }

    @Test
    fun outStockBeyondTheQuantityLeftIsRefused() {
        // 6 is more than 足球 has left to go out, so the request is refused with a toast naming the
        // goods.
        outStock(openDetail("DH-1001"), "足球", "6")
        waitUntil { ShadowToast.getTextOfLatestToast() == "足球超出待出库数量" }
    }

    @Test
    fun recordsCancelAnOutStockAndConfirmAReceipt() {
        val detail = openRecords()
        click(detail, "取消出库")   // FH-81, out but not shipped
        remarkAndConfirm(detail)
        waitUntil { texts(detail).contains("已取消") }
        click(detail, "确认收货")   // FH-82, shipped; not through the mini program
        remarkAndConfirm(detail)
        waitUntil { texts(detail).contains("已收货") }
        // Confirming the receipt first asked the server's mini-program ships endpoint.
        assertTrue(server.calls.contains("/manager/mini/deliver/miniShips"))
    }

    @Test
    fun recordsEditTheShipInfoAndTrackTheParcel() {
        val detail = openRecords()
        click(detail, "查看物流")
        // Tracking opens from the records, and both seeded tracking steps are listed.
        val express = open<MOrderExpressActivity>(shadowOf(detail).nextStartedActivity)
        waitUntil { texts(express).containsAll(listOf("快件已从上海发出", "快件已到达杭州，派送中")) }
        click(detail, "更多")
        tapIn(popup(detail), "修改发货信息")
        // With no tracking number given, this takes the editing path: it checks the prefilled
        // values and only changes the company.
        fillShipInfo(detail, "中通快递")
        waitUntil { texts(detail).contains("中通快递") }
    }

    @Test
    fun withoutTheRightsNothingGoesOutOrShips() {
        // The rights are removed from the server's account before any screen opens, so each screen
        // loads the reduced list.
        val rules = server.account("manager").getAsJsonArray("privileges")
        listOf("outstock/detail/confirmOutStock", "outstock/record/confirmShipments").forEach { rules.remove(JsonPrimitive(it)) }
        val batch = openBatch()
        batch.findViewById<View>(R.id.tvOperate).performClick()
        // Batch operations are refused outright.
        assertEquals("无操作权限", ShadowToast.getTextOfLatestToast())
        val detail = openRecords(batch)
        // The detail hides both confirming the out-stock and confirming shipment, but still offers
        // cancelling.
        assertFalse(detail.findViewById<View>(R.id.btnConfirmOutStock).isShown || texts(detail).contains("确认发货"))
        assertTrue(texts(detail).contains("取消出库"))
        val ticket = openTicket(openShipping().get(), "FH-82")
        waitUntil { ticket.findViewById<View>(R.id.tvCancel).isShown }   // cancelling has its own right
    }

    private fun openTicket(list: Activity, ticket: String): MShippingDetailActivity {
        click(list, ticket)
        // Waits for 跳绳, a goods line on the ticket, as the sign that the detail has loaded.
        return open<MShippingDetailActivity>(shadowOf(list).nextStartedActivity).also { d -> waitUntil { texts(d).contains("跳绳") } }
    }

    @Test
    fun shippingTicketsFilterByStatusAndTheDetailConfirmsReceipt() {
        val screen = openShipping()
        val list = screen.get()
        list.findViewById<View>(R.id.ivFilter).performClick()
        // Filters the list to tickets waiting for receipt, which drops FH-81.
        tapIn(popup(list), "待收货")
        tapIn(popup(list), "确定")
        waitUntil { !texts(list).contains("FH-81") }
        val detail = openTicket(list, "FH-82")
        assertTrue(texts(detail).containsAll(listOf("顺丰速运", "SF1001")))
        detail.findViewById<View>(R.id.tvConfirm).performClick()
        remarkAndConfirm(detail)
        // The detail shows the ticket as received.
        waitUntil { texts(detail).contains("FH-82 已收货") }
        screen.pause().stop().restart().start().resume()   // back to the list, which the receipt marked stale
        waitUntil { !texts(list).contains("FH-82") }
    }

    @Test
    fun shippingDetailCancelsTheShipmentAndTheListShowsIt() {
        val screen = openShipping()
        openTicket(screen.get(), "FH-82").let { it.findViewById<View>(R.id.tvCancel).performClick(); remarkAndConfirm(it) }
        screen.pause().stop().restart().start().resume()
        // After the cancel, FH-82 is waiting to ship again, alongside FH-81: two tickets.
        waitUntil { texts(screen.get()).count { it == "待发货" } == 2 }
    }

    @Test
    fun shippingTicketGetsItsShipInfoOnlyWithACompany() {
        val list = openShipping().get()
        // A ticket still to ship opens the ship-info form when confirmed.
        click(list, "确认发货")   // FH-81
        // A new tracking number, so the form is first refused without a company.
        fillShipInfo(list, "顺丰速运", "SF2002")
        // FH-81 now waits for receipt too, making two.
        waitUntil { texts(list).count { it == "待收货" } == 2 }
    }
}
