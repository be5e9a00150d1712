/*
 * Opens `MOrderDetailActivity` for one order and drives its sub-pages by calling
 * `actionHandler.handleAction` directly with the action code and payload that each page's button
 * would send. It then checks the goods tab, payment records, shipments, partial receipt, out-store
 * and messages. `detail` sets the online flag, opens the dashboard and stores the manager key
 * before opening the detail, because the detail's requests need a signed-in manager. Payload types
 * differ by action: an `MOrderDetailResult` data object, a map, an order id, or an array. `row`
 * and `tapInRow` find a laid-out list row by any `TextView` text and click a button in it.
 * `confirmDialog` and `toastIs` wait for the asynchronous answers.
 */
package com.rs.dhb

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.rs.dhb.base.app.AppConfig
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOrderDetailActivity
import rs.dhb.manager.order.activity.MOrderDetailFragment
import rs.dhb.manager.order.activity.MOutStoreFragment
import rs.dhb.manager.order.model.MOrderDetailResult
import rs.dhb.manager.order.model.MOrderEditBaseInfo
import rs.dhb.manager.pay.MPayMethodChooseActivity

class OrderPagesTest : AppTestBase() {

    /** The order detail as a row tap opens it (extra "id"), then the page its button pushes through actionHandler. */
    private fun detail(orderId: String, action: Int, data: Any?): MOrderDetailActivity {
        // "T" turns on online ordering for the manager account before anything is read.
        server.account("manager").addProperty("place_admin_order_online", "T")
        openDashboard()
        PreferenceUtils.putString(app, "p_mskey", AppConfig.skey)   // stored by the login: a manager is signed in
        // Extra "id" carries the order id the same way a list row tap does.
        val activity = open<MOrderDetailActivity>(Intent(app, MOrderDetailActivity::class.java).putExtra("id", orderId))
        activity.actionHandler.handleAction(action, 0, data)
        // Idling commits the fragment switch and starts the page's first request.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The payment records as the detail's paid / unpaid rows open them for order 1002. */
    private fun payRecords() = detail("1002", MOrderDetailFragment.ACTION_PAY, hashMapOf("orderNum" to "DH-1002",
        "should_pay" to "350.50", "has_pay" to "0.00", "need_pay" to "350.50", "orders_id" to "1002", "canPay" to "true", "client_id" to "502"))

    /** The list row that shows [text]. */
    private fun row(activity: MOrderDetailActivity, listId: Int, text: String): View {
        // Only `childCount` children are searched, which are the rows currently laid out. `first`
        // throws if none shows the text, which is why `shipmentRowsOpen...` scrolls down before
        // tapping CK-93.
        val list = activity.findViewById<ListView>(listId)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { row -> find(row) { it is TextView && it.text.toString() == text } != null }
    }

    private fun tapInRow(activity: MOrderDetailActivity, listId: Int, text: String, id: Int) {
        row(activity, listId, text).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Confirms the dialog once it shows (after the mini-ship check has answered). */
    private fun confirmDialog() {
        // Waits for a showing dialog that has `dialog_confirm_ok`, so an earlier dialog without
        // that button is not taken for the confirm dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.dialog_confirm_ok) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_ok).performClick()
    }

    /**
     * Only the latest toast is compared, so waiting for a given text skips any toast shown before
     * it.
     */
    private fun toastIs(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun goodsTabListsTheOrderGoodsAndEditsAPendingOrder() {
        // A minimal detail result is parsed from JSON and unwrapped with `.data`, giving the order
        // object the goods action takes for order 1002 and client 502.
        val order = Gson().fromJson("""{"data":{"orders_id":"1002","client_id":"502","goods_count":"1","orders_total":"350.50",
            "client_info":{"base_client_id":"502","client_name":"华南"}}}""", MOrderDetailResult::class.java).data
        val activity = detail("1002", MOrderDetailFragment.ACTION_GOODS, order)
        waitUntil { texts(activity).contains("篮球") }
        // "X 2个" is the ordered quantity shown beside the goods.
        assertTrue(texts(activity).contains("X 2个"))
        val edit = activity.findViewById<TextView>(R.id.home_right2)
        // `isShown` requires the button and all its parents to be visible, and the text must be
        // "编辑订单".
        assertTrue(edit.isShown && edit.text == "编辑订单")
        edit.performClick()
        val info = shadowOf(activity).nextStartedActivity.getSerializableExtra("modifyOrder") as MOrderEditBaseInfo
        assertTrue(info.isOrderEdit)
        assertEquals("5003", info.goods.orderslist.single().orders_list_id)
    }

    @Test
    fun paymentRecordsShowDetailsCancelAndConfirm() {
        val activity = payRecords()
        // Order 1002 has two payment records, of 100.00 and 50.00.
        waitUntil { texts(activity).contains("100.00") && texts(activity).contains("50.00") }
        // `more_btn` unfolds the record's details, including the bank.
        tapInRow(activity, R.id.pay_rcd_item, "100.00", R.id.more_btn)
        waitUntil { texts(activity).contains("开户银行：工商银行") }
        tapInRow(activity, R.id.pay_rcd_item, "100.00", R.id.cancel)
        toastIs(app.getString(R.string.quxiaochenggong_r6i))
        // The records reload after the cancel: the 100.00 record shows "已取消" and the 50.00 row is
        // still there.
        waitUntil { texts(activity).contains("已取消") && texts(activity).contains("50.00") }   // the records reload
        tapInRow(activity, R.id.pay_rcd_item, "50.00", R.id.confirm_pay)
        toastIs(app.getString(R.string.querenshou_s9b))
        waitUntil { texts(activity).contains("已确认") }
        // Only the confirmed 50.00 counts as paid once the 100.00 record is cancelled.
        assertEquals("50.00", activity.findViewById<TextView>(R.id.pay_rcd_paied_name).text.toString())
    }

    @Test
    fun payFromTheRecordsChoosesAMethodAndStaysUnpaid() {
        val activity = payRecords()
        // The pay button is waited for because the records page lays it out only after loading.
        waitUntil { activity.findViewById<View>(R.id.pay_rcd_btn).isShown }
        activity.findViewById<View>(R.id.pay_rcd_btn).performClick()
        // The method page is started for a result, so `nextStartedActivityForResult` is used to
        // get its intent.
        val choose = open<MPayMethodChooseActivity>(shadowOf(activity).nextStartedActivityForResult.intent)
        waitUntil { texts(choose).contains("微信支付") }
        choose.findViewById<View>(R.id.pay_confirm).performClick()
        toastIs("暂不支持该支付方式：微信支付")   // the payment stand-ins never pay on their own
        // Neither the global `paySuccess` flag is set nor does the method page finish, so the
        // order stays unpaid.
        assertFalse(AppConfig.paySuccess || choose.isFinishing)
    }

    @Test
    fun shipmentsCancelAShipAndConfirmReceipt() {
        // For `ACTION_OUT_STORE` the payload is the order id as a string.
        val activity = detail("1003", MOrderDetailFragment.ACTION_OUT_STORE, "1003")
        waitUntil { texts(activity).containsAll(listOf("CK-91", "CK-92", "待发货")) }
        // Cancelling a shipment first asks for a reason in an input dialog.
        tapInRow(activity, R.id.fgm_out_store_lv, "CK-91", R.id.btnCancelShips)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_input_content).setText("客户改期")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_input_ok).performClick()
        toastIs(app.getString(R.string.quxiaochu_xyo))
        // CK-91 leaves the list after the cancel while CK-92 stays.
        waitUntil { !texts(activity).contains("CK-91") && texts(activity).contains("CK-92") }
        tapInRow(activity, R.id.fgm_out_store_lv, "CK-92", R.id.btnConfirmReceipt)
        confirmDialog()
        toastIs(app.getString(R.string.shouhuochenggong_lda))
        waitUntil { texts(activity).contains("已收货") }
    }

    @Test
    fun shipmentGoodsTakeAPartialReceipt() {
        val activity = detail("1003", MOrderDetailFragment.ACTION_OUT_STORE, "1003")
        waitUntil { texts(activity).contains("CK-93") }
        tapInRow(activity, R.id.fgm_out_store_lv, "CK-93", R.id.btnConfirmReceipt)   // partial receipt on
        waitUntil { texts(activity).contains("乒乓球") }
        // 3 exceeds the quantity shipped in CK-93, so the confirm is refused with the toast below.
        activity.findViewById<EditText>(R.id.etOrderGoodsReceived).setText("3")
        activity.findViewById<View>(R.id.order_detail_recv_ok).performClick()
        confirmDialog()
        toastIs("实收数量不能大于出库数量")
        activity.findViewById<EditText>(R.id.etOrderGoodsReceived).setText("1")
        Thread.sleep(500)
        activity.findViewById<View>(R.id.order_detail_recv_ok).performClick()
        confirmDialog()
        toastIs(app.getString(R.string.shouhuochenggong_lda))
        // After the receipt succeeds, the detail's content area returns to `MOutStoreFragment`.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.order_detail_content) is MOutStoreFragment }
        // The reloaded CK-93 row shows "已收货".
        waitUntil { texts(activity).contains("CK-93") && find(row(activity, R.id.fgm_out_store_lv, "CK-93")) { it is TextView && it.text == "已收货" } != null }
    }

    @Test
    fun outStoreSendsTheChosenQuantitiesAndRefusesTooMany() {
        val activity = detail("1001", MOrderDetailFragment.ACTION_OUT_STORE, "1001")
        // `View?` lets `findViewById` return null, so the wait polls until the out-store button
        // has been laid out.
        waitUntil { activity.findViewById<View?>(R.id.btnGotoOutStore) != null }
        activity.findViewById<View>(R.id.btnGotoOutStore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { texts(activity).containsAll(listOf("主仓", "篮球")) }
        // `findViewById` on the recycler returns the first `etOutGoodsNum`, which is the first
        // goods row's quantity field.
        val quantity = activity.findViewById<RecyclerView>(R.id.cart_list).findViewById<EditText>(R.id.etOutGoodsNum)
        quantity.setText("9")
        activity.findViewById<View>(R.id.btn_ok).performClick()
        // 9 exceeds the quantity still waiting to ship, so nothing is sent.
        toastIs("出库数量不能大于待出库数量")
        quantity.setText("2")
        activity.findViewById<View>(R.id.btn_ok).performClick()
        toastIs("出库成功")
        activity.actionHandler.handleAction(MOrderDetailFragment.ACTION_OUT_STORE, 0, "1001")   // the next read
        // The new shipment CK-94 appears, waiting to ship, with its goods summary.
        waitUntil { texts(activity).containsAll(listOf("CK-94", "待发货", "共2种商品 ")) }
    }

    @Test
    fun outStoreOfAnOrderWithNothingToSendShowsTheServerMessage() {
        // `ACTION_SHIP_GOODS` takes an array of the order id and a second entry, null here; order
        // 1002 has nothing left to ship, so the server's message comes back as a toast.
        detail("1002", MOutStoreFragment.ACTION_SHIP_GOODS, arrayOf<Any?>("1002", null))
        toastIs("该订单没有待出库的商品")
    }

    @Test
    fun shipmentRowsOpenTheirGoodsAndAttachments() {
        val activity = detail("1003", MOrderDetailFragment.ACTION_OUT_STORE, "1003")
        waitUntil { texts(activity).contains("CK-92") }
        activity.findViewById<ListView>(R.id.fgm_out_store_lv).run { setSelection(count - 1) }   // scrolled down to it
        waitUntil { texts(activity).contains("CK-93") }
        tapInRow(activity, R.id.fgm_out_store_lv, "CK-93", R.id.btnShipsAttachment)   // its 附件(1): added to the shipment, beside its file
        val upload = shadowOf(activity).nextStartedActivity
        // The upload page gets the shipment's id 93 under "order_id", not the order id 1003.
        assertEquals("93", upload.getStringExtra("order_id"))
        // The default passed to `getIntExtra` is 5, so reading 4 proves the extra was set.
        assertEquals(4, upload.getIntExtra("allowUploadCount", 5))
        // Dispatches `ACTION_SHIP_CANCEL` with order 1003 and shipment 92, after which "排球"
        // appears on the page.
        activity.actionHandler.handleAction(MOutStoreFragment.ACTION_SHIP_CANCEL, 0, arrayOf("1003", "92"))
        waitUntil { texts(activity).contains("排球") }
    }

    @Test
    fun orderMessagesAreListedAndANewOneIsLeft() {
        val activity = detail("1001", MOrderDetailFragment.ACTION_MESSAGE, "1001")
        // The message list request must have gone out before "留言" is tapped.
        waitUntil { server.calls.contains("OrderManager/ordersMessageList") }
        for (text in listOf("", "请周五前发货")) {   // an empty one is refused
            click(activity, "留言")
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_input_content).setText(text)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_input_ok).performClick()
            if (text.isEmpty()) toastIs("留言内容不能为空")
        }
        // The new message is listed with a line starting with the staff name and today's date.
        waitUntil { texts(activity).contains("请周五前发货") && texts(activity).any { it.startsWith("张经理  " + LocalDate.now()) } }
        activity.updateOrderStatus(null, true)   // back on the detail, read again
        // After reading again, the detail counts one message, "1条".
        waitUntil { texts(activity).containsAll(listOf("1条", "请周五前发货")) }
    }
}
