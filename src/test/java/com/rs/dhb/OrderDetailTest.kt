/*
 * Walks a manager through the order list and order detail: first-time base-data sync, address
 * change, approval and cancellation, remark, delivery date, special price, invoice, a server
 * refusal and opening orders by scanned code. Tests change order JSON on the server object before
 * opening a page, act through views and dialogs, then wait until the server's copy and the page's
 * text agree. Results from screens started for a result are passed back by hand with
 * receiveResult.
 */
package com.rs.dhb

import android.Manifest
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.orm.SugarRecord
import com.zenvidex.dhbplugin.util.PreferenceUtils
import data.dhb.db.BaseClient
import data.dhb.db.CommonAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.business.inboundOrder.activity.MInboundLogActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import rs.dhb.manager.me.activity.MReceiveAddrListActivityNew
import rs.dhb.manager.order.activity.MInvoiceChoiceActivity
import rs.dhb.manager.order.activity.MOrderDetailActivity

class OrderDetailTest : AppTestBase() {

    /**
     * Sets the order's status on the server before the list loads and marks base goods as synced,
     * so the row opens the detail without asking to sync first. It then waits until the detail
     * shows the order number.
     */
    private fun openDetail(ordersNum: String, status: String): MOrderDetailActivity {
        server.list("orders").first { it.get("orders_num").asString == ordersNum }.addProperty("status", status)
        val tabs = openOrders()
        PreferenceUtils.putString(app, "synBaseGoods", "1")
        tapRow(tabs, ordersNum)
        val detail = open<MOrderDetailActivity>(shadowOf(tabs).nextStartedActivity)
        waitUntil { texts(detail).contains(ordersNum) }
        return detail
    }

    /** Taps an order row (the row takes the tap itself, not the list). */
    private fun tapRow(tabs: MHomeThreeTabActivity, ordersNum: String) {
        // !! fails the test when no shown TextView carries the number.
        var view = find(tabs.window.decorView) { it.isShown && it is TextView && it.text.toString() == ordersNum }!!
        // Climbs from the text to the first ancestor with a click listener; if none has one, the
        // climb reaches the root and the cast fails.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the server's own JSON object, so addProperty on it changes what the server answers
     * next.
     */
    private fun order(id: String) = server.list("orders").first { it.get("orders_id").asString == id }

    /** Fills the latest dialog's input (if any) and taps the view [confirm] in it. */
    private fun confirm(confirm: Int, input: String? = null) {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // An empty string is still written and clears the field; only null leaves the field
        // untouched.
        input?.let { dialog.findViewById<EditText>(R.id.etCommonInput).setText(it) }
        dialog.findViewById<View>(confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun unsyncedBaseDataIsSyncedBeforeTheRowOpensTheOrder() {
        val tabs = openOrders()
        tapRow(tabs, "DH-1001")
        // Without the synBaseGoods preference the tap starts nothing and asks to sync first; the
        // two confirms accept the request and start the sync.
        assertNull(shadowOf(tabs).nextStartedActivity)
        confirm(R.id.dialog_confirm_ok)
        confirm(R.id.btnSyncStart)
        waitUntil { !PreferenceUtils.getString(app, "synBaseGoods").isNullOrEmpty() }
        // The sync stores three customers and two addresses for customer 501, and the address list
        // later offers those addresses.
        assertEquals(setOf("501", "502", "503"), SugarRecord.listAll(BaseClient::class.java).map { it.client_id }.toSet())
        assertEquals(2, SugarRecord.find(CommonAddress::class.java, "client_id = ?", "501").size)

        tapRow(tabs, "DH-1001")
        val detail = open<MOrderDetailActivity>(shadowOf(tabs).nextStartedActivity)
        waitUntil { texts(detail).contains("DH-1001") }
        assertTrue(texts(detail).containsAll(listOf("待出库", "华东体育用品店", "零售", "王磊", "13800000501", "上海市浦东新区锦绣路 88 号", "1200.00", "已收款")))

        // 收货人: chosen from the synced addresses of the customer
        shadowOf(detail).clearNextStartedActivities()   // started activities are kept for the whole test
        detail.findViewById<View>(R.id.lay_receive_addr).performClick()
        waitUntil { shadowOf(detail).peekNextStartedActivityForResult() != null }
        val toAddresses = shadowOf(detail).nextStartedActivityForResult
        // Opens the address list from the intent the detail started for a result; the result from
        // the chosen entry is handed back with receiveResult.
        val addresses = open<MReceiveAddrListActivityNew>(toAddresses.intent)
        click(addresses, "王磊  13800000501\n上海市静安区南京西路 100 号")
        shadowOf(detail).receiveResult(toAddresses.intent, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        // The server's order takes the chosen address first, and the page shows it once it has
        // read the order again.
        waitUntil { order("1001").get("consignee_address").asString == "上海市静安区南京西路 100 号" }
        waitUntil { texts(detail).contains("上海市静安区南京西路 100 号") }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitUntil {   // 复制 takes the new consignee once the order is read again
            detail.findViewById<View>(R.id.skf_copy).performClick()
            // The copied text is customer, consignee, phone and address joined by commas.
            clipboard.primaryClip!!.getItemAt(0).text == "华东体育用品店,王磊,13800000501,上海市静安区南京西路 100 号"
        }
    }

    @Test
    fun approveCancelApprovalAndCancelMoveTheOrder() {
        val detail = openDetail("DH-1002", "pending")
        click(detail, "通过审核")
        // Approving with an empty remark moves the order to stock_up. Cancel approval and cancel
        // order each take a reason in the same dialog.
        confirm(R.id.btnCommonConfirm, "")
        waitUntil { texts(detail).contains("待出库") }
        assertEquals("stock_up", order("1002").get("status").asString)

        click(detail, "取消审核")
        confirm(R.id.btnCommonConfirm, "客户要求改单")
        waitUntil { texts(detail).contains("待审核") }

        click(detail, "取消订单")
        confirm(R.id.btnCommonConfirm, "客户不要了")
        waitUntil { texts(detail).contains("已取消") }
        assertEquals("cancelled", order("1002").get("status").asString)
        // A cancelled order no longer lets its remark be edited.
        assertFalse(detail.findViewById<View>(R.id.remark_layout).isEnabled)

        detail.findViewById<View>(R.id.order_detail_opr_layout).performClick()
        val log = open<MInboundLogActivity>(shadowOf(detail).nextStartedActivity)
        // The operation log lists each step and the cancel reason.
        assertTrue(texts(log).containsAll(listOf("审核通过", "取消审核", "取消订单", "客户不要了")))
    }

    @Test
    fun remarkAndDeliveryDateAreSavedOnTheServer() {
        val detail = openDetail("DH-1001", "stock_up")
        detail.findViewById<View>(R.id.remark_layout).performClick()
        confirm(R.id.btnCommonConfirm, "周五前送到仓库")
        waitUntil { texts(detail).contains("周五前送到仓库") }
        assertEquals("周五前送到仓库", order("1001").get("remark").asString)

        detail.findViewById<View>(R.id.order_detail_od_get_timeimg_layout).performClick()
        // Confirms the date picker with whatever date it shows; the test requires only that some
        // date is saved and shown.
        click(detail, "确定")
        waitUntil { order("1001").get("delivery_date").asString.isNotEmpty() }
        assertTrue(texts(detail).contains(order("1001").get("delivery_date").asString))

        detail.findViewById<View>(R.id.order_detail_od_status_layout).performClick()   // 订单进度 page
        shadowOf(Looper.getMainLooper()).idle()
        // The progress page is a fragment pushed onto the detail's back stack.
        assertEquals(1, detail.supportFragmentManager.backStackEntryCount)
        waitUntil { find(detail.window.decorView) { it is android.widget.ListView && it.adapter != null && it.isShown } != null }
        detail.updateOrderStatus("待出库", true)   // what a sub-page calls on success
        // updateOrderStatus pops that page and reloads the detail, which still shows the saved
        // remark.
        waitUntil { detail.supportFragmentManager.backStackEntryCount == 0 && texts(detail).contains("周五前送到仓库") }
    }

    @Test
    fun specialPriceAndInvoiceAreSavedOnTheOrder() {
        val detail = openDetail("DH-1001", "stock_up")
        click(detail, app.getString(R.string.shenqingte_iah))
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etSpecialPrice).setText("320")
        // A special price of 320 is stored on the server as apply_total "320".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnSpecialConfirm).performClick()
        waitUntil { texts(detail).contains(app.getString(R.string.xiugaite_u6s)) }
        assertEquals("320", order("1001").get("apply_total").asString)

        detail.findViewById<View>(R.id.order_detail_invoice_layout).performClick()
        val request = shadowOf(detail).nextStartedActivityForResult
        val choice = open<MInvoiceChoiceActivity>(request.intent)
        choice.findViewById<View>(R.id.rbInvoicePlain).performClick()
        choice.findViewById<View>(R.id.btnInvoiceConfirm).performClick()
        // The invoice choice comes back through receiveResult; a plain invoice is stored as type P
        // and shown with its 3% tax text.
        shadowOf(detail).receiveResult(request.intent, shadowOf(choice).resultCode, shadowOf(choice).resultIntent)
        waitUntil { texts(detail).contains("普通发票(3%税点)") }
        assertEquals("P", order("1001").get("invoice_type").asString)
    }

    @Test
    fun aRefusedActionShowsTheServersMessage() {
        val detail = openDetail("DH-1002", "pending")
        order("1002").addProperty("status", "stock_up")   // approved meanwhile elsewhere
        click(detail, "通过审核")
        confirm(R.id.btnCommonConfirm, "")
        // The server refuses the approval because the order's status changed after the page
        // loaded, and its message is shown as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "订单不是待审核状态，不能审核" }
    }

    @Test
    fun scannedOrderCodeOpensThatOrderAndAnUnknownOneIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val tabs = openOrders()
        PreferenceUtils.putString(app, "synBaseGoods", "1")
        // Each scan code is 10086, an underscore and an orders_id: 1003 opens DH-1003, while 9999
        // matches no order.
        for ((code, shown) in listOf("10086_1003" to "DH-1003", "10086_9999" to null)) {
            // Started intents pile up across rounds, so each round clears them before it reads the
            // scanner's intent.
            shadowOf(tabs).clearNextStartedActivities()
            tabs.findViewById<View>(R.id.home_right0).performClick()
            val toScan = shadowOf(tabs).nextStartedActivityForResult
            val scan = open<com.rs.dhb.goods.activity.HwScanQRCodeActivity>(toScan.intent)
            // Setting the calling activity lets the scanner's result be recorded for the tabs
            // screen to receive.
            shadowOf(scan).setCallingActivity(tabs.componentName)
            scan.findViewById<EditText>(R.id.scanInputEt).setText(code)
            scan.findViewById<View>(R.id.scanConfirmTv).performClick()
            shadowOf(tabs).receiveResult(toScan.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
            // The detail opens for any scanned code, and an unknown order is reported there by a
            // toast.
            val detail = open<MOrderDetailActivity>(shadowOf(tabs).nextStartedActivityForResult.intent)
            if (shown != null) waitUntil { texts(detail).containsAll(listOf(shown, "上门自取")) }
            else waitUntil { ShadowToast.getTextOfLatestToast() == "订单已取消或删除" }
        }
    }
}
