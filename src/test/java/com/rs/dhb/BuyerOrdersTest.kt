/*
 * Drives a signed-in buyer through the order detail, return detail and message screens against the
 * test server. Each test opens a detail screen by its record id, waits for its number to show,
 * optionally taps a tab, then steps through dialogs and started activities with the helpers below.
 * The server's stored records are edited directly before a screen opens, or while it is open, to
 * reach states such as shipped goods or a return that is no longer pending. Assertions check both
 * what the screen shows and what the server recorded.
 */
package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.rs.dhb.message.activity.OrderMessageActivity
import com.rs.dhb.order.activity.OrderDetailActivity
import com.rs.dhb.order.activity.OrderUploadAttachmentActivity
import com.rs.dhb.pay.activity.PayMethodChoiceActivity
import com.rs.dhb.returngoods.activity.ReturnGoodsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.business.inboundOrder.activity.MInboundLogActivity
import java.io.File

@Config(qualifiers = "h2000dp")   // a tall screen lays out every shipment
class BuyerOrdersTest : AppTestBase() {

    @Before
    fun signInAsBuyer() {
        signIn("buyer")
    }

    /**
     * Finds the record in the server list [name] whose field [key] equals [id] as a string; first
     * throws when none matches, so a wrong id fails the test at once.
     */
    private fun record(name: String, key: String, id: String) = server.list(name).first { it.get(key).asString == id }
    private fun ship(id: String) = record("order_ships", "ships_id", id)
    private fun returnRecord(id: String) = record("returns", "returns_id", id)

    /** The detail of an order or return as its number shows; [tab] is tapped once it shows. */
    private inline fun <reified T : Activity> openRecord(id: String, number: String, tab: String? = null): T =
        open<T>(Intent(app, T::class.java).putExtra("orderid", id)).also { a -> waitUntil { texts(a).contains(number) }; tab?.let { click(a, it) } }

    /** Taps the button [id] of the dialog that shows it, once it shows, with [text] typed in first. */
    private fun tapInDialog(id: Int, text: String? = null) {
        // Waits until the newest dialog is showing and contains [id]; a dialog that has closed or
        // lacks the button doesn't count.
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true }
        // The text is typed before the tap so the dialog's handler reads it; an empty string is
        // typed as given, which the refusal test relies on.
        ShadowDialog.getLatestDialog().run { text?.let { findViewById<EditText>(R.id.dialog_input_content).setText(it) }; findViewById<View>(id).performClick() }
    }

    /**
     * Waits with peek, which leaves the queue alone, until the next started activity is a [type],
     * then takes it off the queue and returns its intent.
     */
    private fun started(activity: Activity, type: Class<*>): Intent = shadowOf(activity)
        .also { a -> waitUntil { a.peekNextStartedActivity()?.component?.className == type.name } }.nextStartedActivity

    @Test
    fun statusTabShowsTheOrdersStepsNewestOnTop() {
        val detail = openRecord<OrderDetailActivity>("1001", "DH-1001", "状态")
        // The status tab lists the newest step first, so the approval step must come before the
        // submission step in the shown texts.
        waitUntil { texts(detail).run { containsAll(listOf("DH-1001", "审核通过", "提交订单")) && indexOf("审核通过") < indexOf("提交订单") } }
    }

    @Test
    fun shipmentsConfirmReceiptAndAPartialReceipt() {
        // Both shipments of order 1003 are put in the shipped state, so two show as awaiting
        // receipt.
        ship("92").addProperty("status", "shipped")
        ship("93").addProperty("status", "shipped")
        val detail = openRecord<OrderDetailActivity>("1003", "DH-1003", "发货")
        waitUntil { texts(detail).count { it == "待收货" } == 2 }
        click(detail, "确认收货")                 // CK-92
        tapInDialog(R.id.dialog_confirm_ok)
        waitUntil { ShadowToast.getTextOfLatestToast() == "确认收货成功" && texts(detail).contains("已收货") }
        // The server's own record of shipment 92 changed, not only the screen.
        assertEquals("received", ship("92").get("status").asString)
        click(detail, "确认收货")                 // CK-93 takes its goods one by one
        // The second shipment opens an item-by-item view rather than a dialog, so the test waits
        // for its recv_ok button to show before tapping it.
        waitUntil { detail.findViewById<View?>(R.id.order_detail_recv_ok)?.isShown == true }
        detail.findViewById<View>(R.id.order_detail_recv_ok).performClick()
        tapInDialog(R.id.dialog_confirm_ok)
        waitUntil { ShadowToast.getTextOfLatestToast() == "收货成功" && texts(detail).count { it == "已收货" } == 2 }   // reloaded
    }

    @Test
    fun paymentRecordsListThePaymentsAndPayOpensThePayMethods() {
        val detail = openRecord<OrderDetailActivity>("1002", "DH-1002", "付款")
        // The payment tab lists an offline transfer and a cash payment still awaiting
        // confirmation, with 350.50 shown.
        waitUntil { texts(detail).containsAll(listOf("线下转账", "现金", "待确认", "350.50")) }
        click(detail, "现金")
        // Tapping the cash row opens a dialog whose text begins with the method and its amount of
        // 50.00.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_confirm_content)?.text?.startsWith("付款方式：现金\n付款金额：50.00") == true }
        click(detail, "去付款")
        val pay = started(detail, PayMethodChoiceActivity::class.java)
        // The pay-method screen receives the order number and 350.50 as its extras.
        assertEquals(listOf("DH-1002", "350.50"), listOf(pay.getStringExtra("orderNum"), pay.getStringExtra("price")))
    }

    @Test
    fun aShipmentsAttachmentsAreUploadedAndSaved() {
        val detail = openRecord<OrderDetailActivity>("1003", "DH-1003", "发货")
        val count = ship("93").getAsJsonArray("attachments").size()
        waitUntil { texts(detail).contains(count.toString()) }
        click(detail, count.toString())
        val intent = started(detail, OrderUploadAttachmentActivity::class.java)
        // The upload screen gets shipment 93's id and a quota of 5 minus the attachments already
        // stored; with 2 stored, 3 may be added.
        assertEquals("93" to 5 - count, intent.getStringExtra("order_id") to intent.getIntExtra("allowUploadCount", 0))
        val upload = open<OrderUploadAttachmentActivity>(intent)
        upload.findViewById<View>(R.id.btnAddFile).performClick()
        tapInDialog(R.id.btnChooseFile)
        // No real chooser runs: a small file written to the cache dir is handed back as the picked
        // document.
        val file = Uri.fromFile(File(app.cacheDir, "回单.pdf").apply { writeText("pdf") })
        shadowOf(upload).run { receiveResult(nextStartedActivity, Activity.RESULT_OK, Intent().setData(file)) }
        waitUntil { upload.findViewById<View>(R.id.btnSave).isEnabled }
        upload.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存成功" && upload.isFinishing }
        // The new attachment is last on the server's record, under the picked file's name.
        assertEquals("回单.pdf", ship("93").getAsJsonArray("attachments").last().asJsonObject.get("file_name").asString)
    }

    @Test
    fun returnDetailCancelsLeavesAMessageAndShowsItsLog() {
        // The return starts pending, the state in which the cancel below succeeds.
        returnRecord("301").addProperty("status", "pending")
        val detail = openRecord<ReturnGoodsActivity>("301", "TH-301")
        click(detail, "留言")
        tapInDialog(R.id.dialog_input_ok, "请尽快处理")
        waitUntil { ShadowToast.getTextOfLatestToast() == "留言成功" }
        click(detail, "取消退货")
        tapInDialog(R.id.dialog_input_ok, "不退了")
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消成功" && texts(detail).contains("已取消") }
        // The operation-log row opens the log screen, which must list both actions together with
        // the texts typed for them.
        detail.findViewById<View>(R.id.return_detail_detail_opr_layout).performClick()
        val log = open<MInboundLogActivity>(started(detail, MInboundLogActivity::class.java))
        assertTrue(texts(log).containsAll(listOf("留言", "请尽快处理", "取消退货", "不退了")))
    }

    @Test
    fun messagesOpenTheirOrderOrReturn() {
        val messages = open<OrderMessageActivity>(Intent(app, OrderMessageActivity::class.java))
        waitUntil { texts(messages).containsAll(listOf("退货消息 TH-301", "订单消息 DH-1003")) }
        // Taps the row that holds the text, not the text view itself.
        fun tap(text: String) = (find(messages.window.decorView) { it is TextView && it.text == text }!!.parent as View).performClick()
        tap("订单消息 DH-1003")
        // Order messages open the order detail and return messages open the return detail, each
        // given the record id as orderid.
        assertEquals("1003", started(messages, OrderDetailActivity::class.java).getStringExtra("orderid"))
        tap("退货消息 TH-301")
        assertEquals("301", started(messages, ReturnGoodsActivity::class.java).getStringExtra("orderid"))
    }

    @Test
    fun aReceiptOrCancelThatTheServerNoLongerAllowsAndAnEmptyMessageAreRefused() {
        // Shipment 92 shows as awaiting receipt when the screen loads.
        ship("92").addProperty("status", "shipped")
        val detail = openRecord<OrderDetailActivity>("1003", "DH-1003", "发货")
        waitUntil { texts(detail).contains("确认收货") }
        ship("92").addProperty("status", "received")   // received meanwhile elsewhere
        click(detail, "确认收货")
        tapInDialog(R.id.dialog_confirm_ok)
        // The server's refusal reaches the buyer as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "该出库单不在待收货状态" }
        returnRecord("301").addProperty("status", "pending")
        val returns = openRecord<ReturnGoodsActivity>("301", "TH-301")
        // The return turns approved after the screen loaded it as pending, so the cancel action is
        // still offered but the server refuses it.
        returnRecord("301").addProperty("status", "approved")
        click(returns, "取消退货")
        tapInDialog(R.id.dialog_input_ok, "不退了")
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消退货失败" }
        click(returns, "留言")
        tapInDialog(R.id.dialog_input_ok, "")   // an empty message
        waitUntil { ShadowToast.getTextOfLatestToast() == "留言失败" }
    }
}
