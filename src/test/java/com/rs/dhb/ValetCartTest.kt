/*
 * Drives the online valet cart of customer 501, "华东体育用品店". It covers the spec dialog of a
 * multi-spec goods reached through search and the row's dialog for quantity, unit, price, remark
 * and gift. It also covers saving a remark, deleting the row, and clearing the cart on leaving.
 * `cartLines` reads the cart from the server state "carts" under the session key joined with
 * "|501", and `line` picks one line by price id and gift flag. `cartWithBasketball` adds one 篮球
 * and clears `server.calls`, so later assertions see only the requests the test itself caused.
 */
package com.rs.dhb

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.rs.dhb.base.app.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import rs.dhb.manager.order.activity.MOnLineCartActivity
import rs.dhb.manager.order.activity.MOnLineGoodsSearchActivity
import standin.state

class ValetCartTest : ValetTestBase() {

    /** The lines of this session's cart of 华东体育用品店 on the server. */
    private fun cartLines(): List<JsonObject> =
        server.state("carts").getAsJsonArray(AppConfig.skey + "|501")?.map { it.asJsonObject }.orEmpty()

    /**
     * `first` throws when no line has that price id and gift flag.
     */
    private fun line(priceId: String, gift: Boolean = false) = cartLines().first { it.get("price_id").asString == priceId && it.get("is_gift").asBoolean == gift }

    /** The cart of 华东体育用品店 holding one 篮球, added in its category. */
    private fun cartWithBasketball(): MOnLineCartActivity {
        val controller = openCart()
        addFromCategory(controller, "球类", "篮球")
        val cart = controller.get()
        // `rowOf` throws until the row exists, so the wait polls it inside `runCatching`.
        waitUntil { runCatching { rowOf(cart, "篮球") }.isSuccess }
        val shown = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - shown > 500 }   // a reload still on its way would replace the row that the remark is set on
        server.calls.clear()
        return cart
    }

    @Test
    @Config(qualifiers = "h800dp")   // a phone's height: on the default 470dp the spec list gets no room
    fun multiSpecGoodsOpenTheirSpecDialogWhereEachSpecIsAdded() {
        val cart = openCart().get()
        cart.findViewById<View>(R.id.searchGoodsEt).performClick()
        val search = open<MOnLineGoodsSearchActivity>(shadowOf(cart).nextStartedActivity)
        // Action 3 is `EditorInfo.IME_ACTION_SEARCH`, the keyboard's search key, which starts the
        // search.
        search.findViewById<EditText>(R.id.searchGoodsEt).apply { setText("护膝"); onEditorAction(3) }
        waitUntil { texts(search).contains("选规格") }
        click(search, "选规格")
        waitUntil { dialogWith("L码") != null }
        assertTrue("Admin/AdminCartGoods/addCartPopOld" in server.calls)
        val dialog = dialogWith("L码")!!
        // Finds the spec list's row containing "L码" and taps that row's add button.
        find(dialog) { it.parent is ListView && find(it) { v -> v is TextView && v.text.toString() == "L码" } != null }!!
            .findViewById<View>(R.id.listAddAddTv).performClick()
        dialog.findViewById<View>(R.id.dialog_new_goods_add_confirm_btn).performClick()
        waitUntil { "Admin/AdminCart/add" in server.calls }
        // The cart holds exactly one line, price id 3102, quantity 1.
        assertEquals(listOf("3102" to "1"), cartLines().map { it.get("price_id").asString to it.get("buy_quantity").asString })
    }

    @Test
    fun theRowsSpecDialogShowsTheLastPurchaseAndChangesQuantityUnitPriceRemarkAndGift() {
        val privileges = server.account("manager").getAsJsonArray("privileges")
        // Grants the gift and price-editing privileges the dialog's fields need; the `finally`
        // block removes them again whatever the outcome.
        listOf("order/gift", "order/editPrice").forEach { privileges.add(it) }
        try {
            val cart = cartWithBasketball()
            rowOf(cart, "篮球").findViewById<View>(R.id.listAddNumEt).performClick()
            val today = java.time.LocalDate.now().toString()
            waitUntil { texts(cart).contains("上次：168 × 5个 ${today}买过") }   // order DH-1001
            assertTrue("Admin/AdminCartGoods/pricePop" in server.calls)
            cart.findViewById<View>(R.id.goodsCountUnitsBtn).performClick()
            // Picks the second unit in the popup menu, which is stored as `container_units`.
            ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(1)) }
            cart.findViewById<EditText>(R.id.goodsCountEt).setText("2")
            cart.findViewById<EditText>(R.id.priceEt).setText("900")
            cart.findViewById<EditText>(R.id.remarkView).setText("加急")
            cart.findViewById<EditText>(R.id.goodsGiftCountEt).setText("1")
            cart.findViewById<View>(R.id.confirmLl).performClick()
            // The confirm creates two lines, the normal one and a gift line.
            waitUntil { cartLines().size == 2 }
            val normal = line("3001")
            assertEquals(listOf("2", "container_units", "900", "加急"), listOf("buy_quantity", "buy_units", "change_price", "remark").map { normal.get(it).asString })
            assertEquals("1", line("3001", gift = true).get("buy_quantity").asString)
            // 2 × 900 = 1800.00 for the normal line.
            waitUntil { texts(cart).contains("1800.00") }
        } finally {
            // `JsonArray.remove(JsonElement)` removes by equality, so fresh primitives with the
            // same text remove the added entries.
            listOf("order/gift", "order/editPrice").forEach { privileges.remove(com.google.gson.JsonPrimitive(it)) }
        }
    }

    @Test
    fun aRowsRemarkIsSavedAndDeletingTheRowEmptiesTheCart() {
        val cart = cartWithBasketball()
        click(cart, "备注")
        cart.findViewById<EditText>(R.id.goodsRemarkEt).setText("周五前送")
        cart.findViewById<View>(R.id.goodsRemarkConfirmTv).performClick()
        waitUntil { texts(cart).contains("备注：周五前送") }
        // The remark is saved on the server's line for price id 3001.
        assertEquals("周五前送", line("3001").get("remark").asString)

        click(cart, "删除")
        click(dialogWith("确定删除商品？")!!, "确定")
        // Deleting calls `Admin/AdminCart/del` and removes the row from the page.
        waitUntil { "Admin/AdminCart/del" in server.calls && !texts(cart).contains("篮球") }
        assertEquals(emptyList<JsonObject>(), cartLines())
    }

    @Test
    fun leavingACartWithGoodsAsksAndThenClearsIt() {
        val cart = cartWithBasketball()
        cart.onBackPressed()
        // Backing out of a cart with goods asks before leaving, and confirming triggers
        // `Admin/AdminCart/clearAll`.
        click(dialogWith("当前页面的数据未保存，确定要退出吗？")!!, "确定")
        waitUntil { cart.isFinishing }
        assertTrue("Admin/AdminCart/clearAll" in server.calls)
        assertEquals(emptyList<JsonObject>(), cartLines())
    }
}
