/*
 * Exercises the warehouse inbound and outbound documents under Robolectric. It covers lists opened
 * from the dashboard or the all-functions page, their filter panels, auditing and cancelling from
 * the detail, creating documents through category, spec and scan pickers, and the list's column
 * setup. Screens are built from the intent the previous screen recorded: start keeps an
 * ActivityController for lifecycle steps and recreate, while open is used elsewhere. Child screens
 * started for a result hand it back through receiveResult. The tests mix main-looper idling with
 * real sleeps, because quantity edits are debounced and saved off the main thread. The test that
 * removes a privilege restores it in finally.
 */
package com.rs.dhb

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.lxj.xpopup.core.BasePopupView
import rs.dhb.manager.business.inboundOrder.activity.MInboundOrderActivity
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundOrderVM
import rs.dhb.manager.business.outboundOrder.activity.MOutboundOrderActivity
import rs.dhb.manager.business.outboundOrder.viewmodel.MOutboundOrderVM
import rs.dhb.manager.business.workbench.activity.MWorkbenchActivity
import java.time.Duration

class WarehouseTest : AppTestBase() {

    /**
     * Loads the class named in the intent's component by reflection, so one helper serves any
     * screen; the cast to Class<T> is unchecked, and setup drives create through resume.
     */
    private fun <T : Activity> start(intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

    /**
     * Advances the main looper's clock by ms and runs every task due by then, so delayed posts
     * fire without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Quantity edits reach the cache after a 300 ms debounce and a background save. */
    private fun settleInput() = Thread.sleep(800).also { idle(100) }

    /** The shown view [id] of [activity], once it shows (a popup lays out a few frames after its tap). */
    private fun view(activity: Activity, id: Int): View {
        var view: View? = null
        // view is set inside the wait, and the lambda's last expression is the condition, so the
        // loop ends holding the view from the check that passed.
        waitUntil { view = find(activity.window.decorView) { it.id == id && it.isShown }; view != null }
        return view!!
    }

    /** The inbound list as the dashboard's 入库单 opens it. */
    private fun openInbound(): ActivityController<MInboundOrderActivity> {
        val home = openDashboard()
        click(home, "入库单")
        val list = start<MInboundOrderActivity>(shadowOf(home).nextStartedActivity)
        // Both conditions are awaited because most tests tap ivFilter next; ViewModelProvider on
        // the same activity returns that activity's existing MInboundOrderVM.
        waitUntil { texts(list.get()).contains("RK-71") && ViewModelProvider(list.get())[MInboundOrderVM::class.java].isFilterDataReady() }   // the filter icon waits for its data
        return list
    }

    /** The outbound list from the all-functions page (the dashboard's groups leave 出库单 out). */
    private fun openOutbound(): ActivityController<Activity> {
        val home = openDashboard()
        find(home.window.decorView) { it.id == R.id.llAllItem }!!.performClick()
        val all = open<MWorkbenchActivity>(shadowOf(home).nextStartedActivity)
        waitUntil { texts(all).contains("商品管理") }
        all.findViewById<RecyclerView>(R.id.rvAllFunction).scrollToPosition(4)   // 仓库 is below the screen
        // Idles on each pass so the scroll and layout run before the labels are read again.
        waitUntil { idle(100); texts(all).contains("出库单") }
        click(all, "出库单")
        val list = start<Activity>(shadowOf(all).nextStartedActivity)
        // The list is started as a plain Activity and cast here only to reach its view model.
        waitUntil { texts(list.get()).contains("CK-91") && ViewModelProvider(list.get() as MOutboundOrderActivity)[MOutboundOrderVM::class.java].isFilterDataReady() }
        return list
    }

    /** The next activity started for a result that is a [name] (earlier plain starts are skipped). */
    private fun startedForResult(activity: Activity, name: String): ShadowActivity.IntentForResult {
        var started: ShadowActivity.IntentForResult? = null
        // Each pass takes the next recorded start for a result and keeps it only if the class name
        // ends with name; a non-matching start taken on the way is lost.
        waitUntil { started = shadowOf(activity).nextStartedActivityForResult; started?.intent?.component?.className?.endsWith(name) == true }
        return started!!
    }

    /** Taps [text] inside the popup layer over [activity] that shows it, or inside the latest dialog. */
    private fun tap(activity: Activity?, text: String) = tap(text) {
        // With no activity, the latest dialog is the root. Otherwise the root is the first shown
        // BasePopupView holding the text, so the tap lands in the popup rather than on a
        // same-labelled view beneath it.
        if (activity == null) ShadowDialog.getLatestDialog()?.window?.decorView
        else find(activity.window.decorView) { it is BasePopupView && it.isShown && shown(it, text) != null }
    }

    private fun shown(root: View, text: String) = find(root) { it is TextView && it.text.toString() == text && it.isShown }

    private fun tap(text: String, root: () -> View?) {
        // root is called again on each pass, since the popup or dialog may be created only after
        // the tap that opens it.
        waitUntil { idle(50); root()?.let { shown(it, text) } != null }
        var view = shown(root()!!, text)
        // Climbs to the nearest clickable ancestor; as? yields null at a parent that is not a
        // View, and the !! below then fails.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        // Runs the tasks that the click posted, so callers can read toasts straight away.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Filters the inbound list by supplier, clears that filter, then filters by goods.
     */
    @Test
    fun inboundListFiltersBySupplierAndGoods() {
        val list = openInbound().get()
        view(list, R.id.ivFilter).performClick()
        // Waits for the type grid to fill; the status grid is checked once after it.
        waitUntil { "调拨入库" in StartProgram.visibleTexts(view(list, R.id.filterInboundType)) }   // type grid holds the types,
        assertTrue("待入库" in StartProgram.visibleTexts(view(list, R.id.filterInboundStatus)))   // status grid the statuses
        view(list, R.id.filterInboundSupplier).performClick()
        val toSupplier = startedForResult(list, "MInboundFilterSomethingActivity")
        val supplier = open<Activity>(toSupplier.intent)
        waitUntil { texts(supplier).contains("华体制造厂") }
        click(supplier, "华体制造厂")
        view(supplier, R.id.tvConfirm).performClick()
        shadowOf(list).receiveResult(toSupplier.intent, shadowOf(supplier).resultCode, shadowOf(supplier).resultIntent)
        view(list, R.id.confirmTv).performClick()
        // The supplier filter hides RK-72 and leaves rows that show 华体制造厂.
        waitUntil { !texts(list).contains("RK-72") && texts(list).contains("华体制造厂") }

        // Clears the supplier filter first so the goods filter is not combined with it.
        view(list, R.id.tvClearCategoryFilter).performClick()
        view(list, R.id.ivFilter).performClick()
        view(list, R.id.filterInboundGoods).performClick()
        val toGoods = startedForResult(list, "MInboundFilterGoodsActivity")
        val goods = open<Activity>(toGoods.intent)
        waitUntil { texts(goods).contains("足球") }
        click(goods, "足球")
        shadowOf(list).receiveResult(toGoods.intent, shadowOf(goods).resultCode, shadowOf(goods).resultIntent)
        view(list, R.id.confirmTv).performClick()
        // With only the goods filter, RK-72 shows again alongside 足球.
        waitUntil { texts(list).contains("RK-72") && texts(list).contains("足球") }
    }

    /**
     * Audits RK-71 from its detail, cancels RK-73 with a reason, and then shows that a detail
     * opened before the cancel is refused by the server.
     */
    @Test
    fun detailAuditsCancelsAndRefusesWhatTheServerRefuses() {
        val controller = openInbound()
        val list = controller.get()
        (view(list, R.id.etSearch) as EditText).apply { setText("RK-71"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitUntil { texts(list).contains("RK-71") && !texts(list).contains("RK-72") }
        // The refresh layout is the root, so the tap reaches the clickable ancestor of the RK-71
        // label.
        tap("RK-71") { view(list, R.id.srlRefresh) }
        val detail = open<Activity>(shadowOf(list).nextStartedActivity)
        waitUntil { idle(100); texts(detail).containsAll(listOf("审核入库", "篮球")) && texts(detail).any { it.contains("供应商：华体制造厂") } }
        click(detail, "审核入库")
        tap(null, "确认")
        waitUntil { texts(detail).any { it.contains("状态：已入库") } }
        assertFalse(texts(detail).contains("审核入库"))
        // Takes the list through pause, stop, restart and resume, as when returning from the
        // detail, so it shows the new status.
        controller.pause().stop().restart().resume()
        waitUntil { texts(list).contains("已入库") && !texts(list).contains("待入库") }

        server.list("inbound")[2].addProperty("status", "pending")     // RK-73 submitted again
        // Both screens show document 73, opened as the detail class with warehousingId 73.
        val toOther = Intent(app, detail.javaClass).putExtra("warehousingId", "73")
        val stale = open<Activity>(toOther)
        // stale keeps the pending state it loaded before the cancel below.
        val other = open<Activity>(toOther)
        waitUntil { texts(stale).contains("取消入库") && texts(other).contains("取消入库") }
        click(other, "取消入库")
        (view(other, R.id.etInput) as EditText).setText("破损")
        view(other, R.id.tvConfirm).performClick()
        waitUntil { texts(other).any { it.contains("状态：已取消") } }
        // The newest log entry on the document carries the cancel reason.
        assertEquals("破损", server.list("inbound")[2].getAsJsonArray("logs").last().asJsonObject.get("remark").asString)

        click(stale, "审核入库")            // the screen opened before the cancel still offers the audit
        tap(null, "确认")
        waitUntil { ShadowToast.getTextOfLatestToast() == "入库单已取消，不能再审核入库" }
    }

    @Test
    fun withoutTheAuditRuleThePendingDocumentHasNoActions() {
        // The manager account's privileges array in the server data is edited in place.
        val rules = server.account("manager").getAsJsonArray("privileges")
        // JsonArray.remove with an element removes the first equal entry, here the audit
        // privilege.
        rules.remove(com.google.gson.JsonPrimitive("inStock/audit"))
        try {
            val list = openInbound().get()
            click(list, "RK-71")
            val detail = open<Activity>(shadowOf(list).nextStartedActivity)
            waitUntil { texts(detail).contains("篮球") }
            assertFalse(texts(detail).contains("审核入库") || texts(detail).contains("取消入库"))
        } finally {
            // The privilege is added back at the end of the array, even if an assertion fails.
            rules.add("inStock/audit")
        }
    }

    /**
     * Builds an inbound document from the category picker with a brand filter. Submitting with
     * zero quantity is refused; the goods are then added again, survive a lifecycle cycle and a
     * recreate, and the document is submitted.
     */
    @Test
    fun createInboundWithGoodsByCategoryAndBrandRefusedWithoutGoods() {
        val list = openInbound().get()
        view(list, R.id.ivAdd).performClick()
        val addController = start<Activity>(shadowOf(list).nextStartedActivity)
        val add = addController.get()
        waitUntil { texts(add).containsAll(listOf("上海总仓", "采购入库")) }
        click(add, "采购入库")
        // The click opens the type sheet and the tap picks the type inside it.
        tap(add, "采购入库")                  // a pick closes the type sheet
        // Waits until no popup remains before tapping 选择商品.
        waitUntil { find(add.window.decorView) { it is BasePopupView } == null }
        click(add, "选择商品")
        val toCategory = startedForResult(add, "MInboundGoodsCategoryActivity")
        val category = open<Activity>(toCategory.intent)
        waitUntil { texts(category).containsAll(listOf("篮球", "足球")) }
        view(category, R.id.ivFilter).performClick()
        tap(category, "飞翔")                  // the brands of the goods filter data
        tap(category, "确定")
        // The brand filter leaves 篮球 and removes 足球.
        waitUntil { texts(category).contains("篮球") && !texts(category).contains("足球") }
        click(category, "+")
        // Lets the debounce and background save store the quantity before the picker is left.
        settleInput()
        view(category, R.id.tvJumpChecklist).performClick()
        shadowOf(add).receiveResult(toCategory.intent, shadowOf(category).resultCode, shadowOf(category).resultIntent)
        waitUntil { idle(100); texts(add).contains("篮球") }

        click(add, "-")                       // quantity back to 0: the bill has no goods
        settleInput()
        view(add, R.id.confirmTv).performClick()
        tap(add, "确定")
        // tap has already idled the looper, so the refusal toast can be read at once.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())

        view(add, R.id.chooseCategoryTv).performClick()     // the emptied row is gone: add the goods again
        // This picker is started plainly, not for a result, so the add screen must reread the
        // stored goods itself.
        val again = open<Activity>(shadowOf(add).nextStartedActivity)
        waitUntil { texts(again).contains("篮球") }
        click(again, "+")
        settleInput()
        again.finish()
        // Finishing the picker and cycling the add screen makes it reread the stored goods on
        // return.
        addController.pause().stop().restart().resume()
        waitUntil { idle(100); texts(add).contains("篮球") }
        val recreated = addController.recreate().get()   // a theme switch recreates it: the stored goods show again
        waitUntil { idle(100); texts(recreated).contains("篮球") }
        view(recreated, R.id.confirmTv).performClick()
        tap(recreated, "确定")
        waitUntil { ShadowToast.getTextOfLatestToast() == "操作成功" }
        val created = server.list("inbound").last()
        assertEquals("pending", created.get("status").asString)
        // The first goods row of the created document is checked by its goods_id, compared as a
        // string.
        assertEquals("2001", created.getAsJsonArray("table_result")[0].asJsonObject.get("goods_id").asString)
    }

    /**
     * Picks one each of 红色 and 蓝色 羽毛球拍, sets 红色 to 0 and back, and checks that the totals count
     * both specs again.
     */
    @Test
    fun aSpecSetToZeroAndBackStaysInTheInbound() {
        val list = openInbound().get()
        view(list, R.id.ivAdd).performClick()
        val add = start<Activity>(shadowOf(list).nextStartedActivity).get()
        waitUntil { texts(add).contains("采购入库") }
        click(add, "采购入库")
        tap(add, "采购入库")
        waitUntil { find(add.window.decorView) { it is BasePopupView } == null }
        click(add, "选择商品")
        val toCategory = startedForResult(add, "MInboundGoodsCategoryActivity")
        val category = open<Activity>(toCategory.intent)
        waitUntil { texts(category).contains("球拍") }
        click(category, "球拍")
        waitUntil { texts(category).contains("羽毛球拍") }
        click(category, "选规格")
        for (color in listOf("红色", "蓝色")) { tap(null, color); tap(null, "+") }   // one of each
        tap(null, "确定")
        settleInput()
        view(category, R.id.tvJumpChecklist).performClick()
        shadowOf(add).receiveResult(toCategory.intent, shadowOf(category).resultCode, shadowOf(category).resultIntent)
        waitUntil { idle(100); texts(add).containsAll(listOf("红色", "蓝色")) }

        // Climbs from the 红色 label until an ancestor holds a 「-」 control, so the taps below hit
        // that spec's row.
        var red = find(add.window.decorView) { it is TextView && it.text == "红色" }!!   // its row
        while (find(red) { it is TextView && it.text == "-" } == null) red = red.parent as View
        for ((sign, total) in listOf("-" to "数量: 1 种 1", "+" to "数量: 2 种 2")) {   // 红色 to 0, then back to 1: both specs are in the bill
            find(red) { it is TextView && it.text == sign }!!.performClick()
            // After 「-」 only 蓝色 counts (1 spec, quantity 1); after 「+」 both count (2 specs,
            // quantity 2). Each check waits out the debounce.
            waitUntil { idle(100); (view(add, R.id.tvTotalCount) as TextView).text.toString() == total }
        }
    }

    /**
     * Scans for an outbound document: an unknown barcode toasts, a barcode with several matches
     * opens a sheet to pick from, and the picked goods are submitted as CK-93.
     */
    @Test
    fun createOutboundByScanWithSeveralMatchesAndAnUnknownBarcode() {
        val controller = openOutbound()
        val list = controller.get()
        view(list, R.id.ivAdd).performClick()
        val addController = start<Activity>(shadowOf(list).nextStartedActivity)
        val add = addController.get()
        waitUntil { texts(add).contains("其他出库") }
        // The scan screen needs the camera permission before ivScan is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        view(add, R.id.ivScan).performClick()
        val scanController = start<Activity>(shadowOf(add).nextStartedActivity)
        val scan = scanController.get()
        (view(scan, R.id.etBarcode) as EditText).setText("000000")
        view(scan, R.id.tvConfirm).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "无该商品" }

        (view(scan, R.id.etBarcode) as EditText).setText("690100")
        view(scan, R.id.tvConfirm).performClick()
        // 690100 matches several goods, so a sheet in the latest dialog lists them.
        waitUntil { idle(100); StartProgram.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("运动护膝") }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Adds one of the first shown row on the sheet.
        find(sheet) { it is TextView && it.text.toString() == "+" && it.isShown }!!.performClick()
        settleInput()
        find(sheet) { it.id == R.id.ivClose }!!.performClick()
        // Idles, sleeps 300 ms in real time and idles again, so the close and the debounced save
        // finish before the same barcode is scanned again.
        idle(0); Thread.sleep(300); idle(100)
        (view(scan, R.id.etBarcode) as EditText).setText("690100")
        view(scan, R.id.tvConfirm).performClick()
        waitUntil { idle(100); StartProgram.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("瑜伽垫") }
        scanController.recreate()   // a theme switch recreates it: the sheet of the last scan goes
        // After the recreate, the new instance's fragment manager holds no fragments, so the open
        // sheet is gone.
        waitUntil { idle(100); (scanController.get() as FragmentActivity).supportFragmentManager.fragments.isEmpty() }
        scanController.get().finish()

        addController.pause().stop().restart().resume()
        // Cycling the add screen makes it reread the goods picked by scan.
        waitUntil { idle(100); texts(add).contains("瑜伽垫") }
        view(add, R.id.confirmTv).performClick()
        tap(add, "确定")
        waitUntil { ShadowToast.getTextOfLatestToast() == "操作成功" }
        controller.pause().stop().restart().resume()
        // The reloaded list shows the new document.
        waitUntil { texts(list).contains("CK-93") }
    }

    /**
     * Filters the outbound list by type and warehouse together, then opens the one document that
     * remains.
     */
    @Test
    fun outboundListFiltersByTypeAndWarehouseAndOpensTheDocument() {
        val list = openOutbound().get()
        view(list, R.id.ivFilter).performClick()
        waitUntil { idle(100); texts(list).containsAll(listOf("出库时间", "销售出库", "全部仓库")) }
        tap(list, "其他出库")
        view(list, R.id.filterStock).performClick()
        tap(list, "北京分仓")
        view(list, R.id.confirmTv).performClick()
        // 其他出库 together with 北京分仓 leaves only CK-92.
        waitUntil { texts(list).contains("CK-92") && !texts(list).contains("CK-91") && !texts(list).contains("CK-93") }

        click(list, "CK-92")
        val detail = open<Activity>(shadowOf(list).nextStartedActivity)
        waitUntil { idle(100); texts(detail).containsAll(listOf("足球", "其他出库", "北京分仓", "样品")) }
    }

    @Test
    fun columnSetupSavesAndResets() {
        // Hides the 供应商 column, then restores the default columns.
        val list = openInbound().get()
        view(list, R.id.ivSetting).performClick()
        val toConfig = startedForResult(list, "MTableConfigActivity")
        val config = open<Activity>(toConfig.intent)
        waitUntil { texts(config).contains("供应商") }
        // Tapping 供应商 toggles that column off before saving.
        click(config, "供应商")
        view(config, R.id.tvComfirm).performClick()
        // Each pass advances 3 s of looper time until the config screen finishes itself.
        waitUntil { idle(3000); config.isFinishing }
        shadowOf(list).receiveResult(toConfig.intent, shadowOf(config).resultCode, shadowOf(config).resultIntent)
        // The rows remain but the supplier column no longer shows 华体制造厂.
        waitUntil { !texts(list).contains("华体制造厂") && texts(list).contains("RK-71") }

        // The config screen is reopened with the same intent, outside any request for a result.
        val again = open<Activity>(toConfig.intent)
        waitUntil { texts(again).contains("供应商") }
        view(again, R.id.tvRestoreDefault).performClick()
        // Waits until the server has recorded three calls to the column-setting path.
        waitUntil { server.calls.count { it == "/inStock/columnsSetting" } == 3 }
        // The third column of the inbound list is shown again, with show set to T.
        assertEquals("T", server.data.getAsJsonObject("table_columns").getAsJsonArray("app_in_stock_list")[2].asJsonObject.get("show").asString)
    }
}
