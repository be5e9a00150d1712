/*
 * Robolectric tests of the buyer's cart against AppTestBase's server. They cover adding a scanned
 * goods through its options dialog under a promotion, a refused add above stock, and a group-buy
 * promotion that leads to order confirmation. The scan helper signs in, types a barcode and waits
 * until the dialog shows its promotion tag, so each scan test starts from a fully loaded dialog.
 */
package com.rs.dhb

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.rs.dhb.goods.activity.ScanNewActivity
import com.rs.dhb.view.NewAdd2SPCDialog2
import com.rs.dhb.sale.activity.SaleDetailActivity
import com.rs.dhb.shoppingcar.activity.ConfirmOrderActivity
import com.rs.dhb.view.InputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import store.cart.CartCache

class BuyerCartTest : AppTestBase() {

    /**
     * Visible texts of the dialog's whole window, used for matching labels and prices.
     */
    private fun dialogTexts(dialog: Dialog) = StartProgram.visibleTexts(dialog.window!!.decorView)

    /** Scans [barcode] and waits for the goods' options dialog. */
    private fun scan(barcode: String): NewAdd2SPCDialog2 {
        signIn("buyer")
        val scan = open<ScanNewActivity>(Intent(app, ScanNewActivity::class.java))
        scan.findViewById<EditText>(R.id.scanInputEt).setText(barcode)
        scan.findViewById<View>(R.id.scanConfirmTv).performClick()
        // The type check skips any other kind of dialog that happens to be the latest.
        waitUntil { (ShadowDialog.getLatestDialog() as? NewAdd2SPCDialog2)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as NewAdd2SPCDialog2
        waitUntil { dialog.findViewById<View>(R.id.tag_layout).isShown }   // the goods' promotion is applied
        return dialog
    }

    @Test
    fun scannedGoodsIsAddedToTheCartUnderItsPromotion() {
        val goods = server.list("goods").first { it.get("goods_id").asString == "2001" }
        goods.addProperty("unit_price", "180.00")
        // The price override lasts only until the dialog has loaded. Removing it in finally keeps
        // the served goods unchanged for other tests, even if the scan fails.
        val dialog = try { scan("6900000002001") } finally { goods.remove("unit_price") }
        waitUntil { dialogTexts(dialog).contains("篮球") }
        assertTrue(dialogTexts(dialog).contains("1个起订"))   // the goods' minimum in its unit
        assertTrue(dialogTexts(dialog).contains("180"))   // the original price in the row's unit (个), not in 箱
        dialog.findViewById<View>(R.id.listAddAddTv).performClick()
        dialog.findViewById<View>(R.id.dialog_new_goods_add_confirm_btn).performClick()
        waitUntil { !dialog.isShowing }
        // single also asserts that the server holds exactly one cart line for the goods.
        val line = server.list("buyer_carts").single { it.get("goods_id").asString == "2001" }
        assertEquals("41", line.get("promotion_id").asString)
        assertEquals(1.0, CartCache.getCartBean("2001", "3001_41")!!.quantity!!.toDouble(), 0.0)
    }

    @Test
    fun cartAddAboveTheStockShowsTheServersMessageAndLeavesTheCart() {
        val dialog = scan("6900000002002")
        waitUntil { dialogTexts(dialog).contains("足球") }
        // Four extra presses ask for more than the served stock, so the server refuses with its
        // message.
        repeat(4) { dialog.findViewById<View>(R.id.listAddAddTv).performClick() }
        dialog.findViewById<View>(R.id.dialog_new_goods_add_confirm_btn).performClick()
        waitUntil { dialogTexts(dialog).contains("足球库存不足") }
        // The dialog stays open, and neither the server's cart nor CartCache gains the goods.
        assertTrue(dialog.isShowing)
        assertTrue(server.list("buyer_carts").none { it.get("goods_id").asString == "2002" })
        assertNull(CartCache.getCartBean("2002", "3002_41"))
    }

    @Test
    fun groupBuyPromotionIsCheckedAndOpensTheOrderConfirmation() {
        signIn("buyer")
        val sale = open<SaleDetailActivity>(Intent(app, SaleDetailActivity::class.java).putExtra("promotion_id", "41"))
        waitUntil { texts(sale).containsAll(listOf("篮球", "足球", "提交订单")) }
        // Takes the first visible quantity row of the buy list.
        val row = find(sale.findViewById(R.id.buy_list)) { it is InputView && it.isShown } as InputView
        repeat(2) { row.addBtn.performClick() }
        click(sale, "提交订单")
        waitUntil { shadowOf(sale).peekNextStartedActivity() != null }
        val confirm = open<ConfirmOrderActivity>(shadowOf(sale).nextStartedActivity)
        assertTrue(texts(confirm).last().startsWith("共1种商品 2个 合计300"))   // in the price accuracy of the settings
    }
}
