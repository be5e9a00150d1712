/*
 * Robolectric tests of the manager's printing: order, shipping, inbound and outbound previews, the
 * print template list and editor, and the Bluetooth printer setup. Before each test, the Bluetooth
 * permissions are granted and a bonded printer named BT-58 is in reach. After each test, the app's
 * printer connection is dropped. A print goes from the preview's WebView page to the printer: the
 * test reads the page from the URL the view last loaded, marks it finished, taps print and
 * confirm, and decodes what the printer's socket received. Template changes are checked both on
 * screen and in the server's stored `print_templates`.
 */
package com.rs.dhb

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.business.print.activity.MBTPrintDeviceSettingActivity
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity.PrintScene
import rs.dhb.manager.business.print.activity.MPrintTemplateEditActivity
import rs.dhb.manager.business.print.activity.MPrintTemplateListActivity
import rs.dhb.manager.business.print.adapter.PrintTemplateAdapter
import rs.dhb.manager.business.print.bt.BtConnectHelper
import rs.dhb.manager.business.print.bt.BtServiceHolder
import rs.dhb.manager.business.shipping.activity.MShippingTicketsActivity
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.order.activity.MOrderDetailActivity
import java.io.IOException
import java.net.URL
import java.util.UUID

class PrintTest : AppTestBase() {

    /**
     * Set before each test.
     */
    private lateinit var printer: BluetoothDevice
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    /**
     * A new socket object is created each time this is read.
     */
    private val socket get() = printer.createRfcommSocketToServiceRecord(UUID.randomUUID())   // the printer's end

    @Before
    fun printerInReach() {
        // Grants the runtime Bluetooth permissions introduced with Android 12.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE)
        shadowOf(adapter).setEnabled(true)
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setName("BT-58") }
        // Bonding the printer lets the app find it by its address.
        shadowOf(adapter).setBondedDevices(setOf(printer))
    }

    @After
    fun printerOff() = BtServiceHolder.instance.disconnect()   // the app's one connection would outlive the test

    private fun connectPrinter() {
        // The saved address is what `connect()` opens. The test then waits for the connection to
        // be up.
        BtConnectHelper.saveDeviceAddress(app, printer.address)
        BtServiceHolder.instance.connect()
        waitUntil { BtServiceHolder.instance.isConnected() }
    }

    /** What the printer received, as text. */
    private fun printed(): String {
        // Waits for the first bytes, then reads everything available as GBK text. Reading consumes
        // the bytes.
        val sink = shadowOf(socket).outputStreamSink
        waitUntil { sink.available() > 0 }
        return ByteArray(sink.available()).also { sink.read(it) }.toString(charset("GBK"))
    }


    /** The preview page loads without a header; 打印 → 确定 prints when a printer is connected. */
    private fun previewAndPrint(preview: MPrintPreviewActivity, vararg shown: String): String {
        // Fetches the page from the URL the WebView last loaded and checks it contains each
        // expected string. It then calls `onPageFinished` itself, so the preview treats the page
        // as loaded before printing is tapped.
        val web = shadowOf(preview.findViewById<WebView>(R.id.webview))
        val page = URL(web.lastLoadedUrl).readText()
        shown.forEach { assertTrue(page.contains(it)) }
        web.webViewClient.onPageFinished(preview.findViewById(R.id.webview), web.lastLoadedUrl)
        return tapPrint(preview).let { printed() }
    }

    /**
     * Sleeps 500 ms, then taps 打印 and 确定. It returns nothing.
     */
    private fun tapPrint(preview: Activity) = Thread.sleep(500).also { click(preview, "打印"); click(preview, "确定") }

    @Test
    fun orderPrintWithoutPrinterGoesToTheSetupThenPrints() {
        openDashboard()
        val detail = open<MOrderDetailActivity>(Intent(app, MOrderDetailActivity::class.java).putExtra("id", "1001"))
        detail.printOrder()   // the detail menu's "打印订单"
        val preview = started<MPrintPreviewActivity>(detail)
        tapPrint(preview)
        click(preview, "确定")   // 未连接蓝牙打印机，是否前往连接？
        val setup = started<MBTPrintDeviceSettingActivity>(preview)
        // Broadcasts the printer as found, as a discovery scan would.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        waitUntil { texts(setup).contains("BT-58") }
        click(setup, "BT-58")
        // The setup screen shows BT-58 as the connected device.
        waitUntil { setup.findViewById<TextView>(R.id.tvCurDeviceConnected).text.toString() == "BT-58" }

        // Back on the preview, the printer is now connected, so the print reaches it with the
        // order number and amount.
        assertTrue(previewAndPrint(preview, "DH-1001").let { it.contains("订货单") && it.contains("DH-1001") && it.contains("1200.00") })
    }

    @Test
    fun shippingTicketPrintsItsShipment() {
        connectPrinter()
        openDashboard()
        val tickets = open<MShippingTicketsActivity>(Intent(app, MShippingTicketsActivity::class.java))
        waitUntil { texts(tickets).contains("FH-81") }
        // Printing from the ticket list opens the preview for FH-81.
        click(tickets, "打印")
        assertTrue(previewAndPrint(started(tickets), "FH-81").let { it.contains("发货单") && it.contains("DH-1003") })
    }

    @Test
    fun inboundAndOutboundDocumentsPrintTheirOwnData() {
        connectPrinter()
        val home = openDashboard()
        // the parameters MInboundDetailActivity and MShippingDetailActivity hand to the preview
        MPrintPreviewActivity.launchPreview(home, mapOf("warehousing_id" to "71", "previewServiceUrl" to "x"), PrintScene.INBOUND)
        // Each scene uses its own parameters and prints its own document title.
        assertTrue(previewAndPrint(started(home), "RK-71").contains("入库单"))
        MPrintPreviewActivity.launchPreview(home, mapOf("ships_id" to "81", "orders_id" to "1003", "previewServiceUrl" to "x"), PrintScene.OUTBOUND)
        assertTrue(previewAndPrint(started(home), "FH-81").let { it.contains("出库单") && it.contains("DH-1003") })
    }

    private fun openTemplates(login: Boolean = true): MPrintTemplateListActivity {
        if (login) openDashboard()
        val list = open<MPrintTemplateListActivity>(Intent(app, MPrintTemplateListActivity::class.java))   // the me screen's entry
        waitUntil { texts(list).contains("默认订货单模板") }
        return list
    }

    /** The row of the list that shows [text]. */
    private fun row(activity: Activity, text: String): View =
        find(activity.window.decorView) { it.parent is RecyclerView && find(it) { v -> v is TextView && v.text.toString() == text } != null }!!

    /**
     * The template items as the list's adapter holds them, in display order.
     */
    private fun templates(list: MPrintTemplateListActivity) =
        (list.findViewById<RecyclerView>(R.id.recyclerTemplateList).adapter as PrintTemplateAdapter).data

    @Test
    fun templateListSetsTheTemplateInUse() {
        val list = openTemplates()
        assertTrue(texts(list).containsAll(listOf("订货单", "入库单", "默认订货单模板")))
        // The first template starts as the one in use. Ticking the second moves the choice to it.
        assertTrue(templates(list)[0].isSelected)
        row(list, templates(list)[1].name!!).findViewById<View>(R.id.ivCheckTemplate).performClick()
        waitUntil { templates(list)[1].isSelected && !templates(list)[0].isSelected }
        // A freshly opened list, without logging in again, still shows the second template chosen,
        // so the choice was saved.
        assertTrue(templates(openTemplates(false))[1].isSelected)
    }

    private fun edit(list: MPrintTemplateListActivity, name: String): MPrintTemplateEditActivity {
        // "新增" means the add button; any other name opens that template.
        if (name == "新增") list.findViewById<View>(R.id.tvRight).performClick() else click(list, name)
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        // Waits for the header tab label as the sign that the editor has loaded.
        return started<MPrintTemplateEditActivity>(list).also { waitUntil { texts(it).contains("表头") } }
    }

    /**
     * Looks the template up by name in the server's stored data. Returns null when no template has
     * that name.
     */
    private fun saved(name: String): JsonObject? =
        server.data.getAsJsonArray("print_templates").map { it.asJsonObject }.firstOrNull { it.get("name").asString == name }

    @Test
    fun templateEditSavesColumnsAndNameAndDeletes() {
        val list = openTemplates()
        val editor = edit(list, "订货单小票")
        editor.findViewById<EditText>(R.id.etTemplateName).setText("订货单大票")
        click(editor, "表体")
        // Unticks 数量 among the body columns.
        row(editor, "数量").findViewById<View>(R.id.ivCheck).performClick()
        editor.findViewById<View>(R.id.btnSure).performClick()
        waitUntil { editor.isFinishing }
        // After renaming and saving, the second body column of the saved template is no longer
        // selected.
        assertFalse(saved("订货单大票")!!.getAsJsonObject("datasources").getAsJsonArray("body")[1].asJsonObject.get("select").asBoolean)
        waitUntil { texts(list).contains("订货单大票") && list.findViewById<SmartRefreshLayout>(R.id.refreshLayout).state == RefreshState.None }   // its reload has settled

        val added = edit(list, "新增")
        added.findViewById<EditText>(R.id.etTemplateName).setText("订货单A4")
        added.findViewById<View>(R.id.btnSure).performClick()
        waitUntil { added.isFinishing }
        // A new template is saved with four body columns.
        assertEquals(4, saved("订货单A4")!!.getAsJsonObject("datasources").getAsJsonArray("body").size())

        waitUntil { texts(list).containsAll(listOf("订货单大票", "订货单A4")) }   // the list reloads after each save
        val again = edit(list, "订货单A4")
        click(again, "删除")
        // The delete is confirmed with the dialog's right button.
        again.findViewById<View>(R.id.btnRight).performClick()
        waitUntil { again.isFinishing }
        // A new list no longer shows the deleted template.
        assertFalse(texts(openTemplates(false)).contains("订货单A4"))
    }

    @Test
    fun templateSaveRefusedKeepsTheEditorOpen() {
        val list = openTemplates()
        // The name of an existing template, reused for a new one.
        val taken = templates(list)[1].name
        val added = edit(list, "新增")
        added.findViewById<EditText>(R.id.etTemplateName).setText(taken)
        added.findViewById<View>(R.id.btnSure).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "模板名称已存在" }
        // After the refusal, the editor stays open.
        assertFalse(added.isFinishing)
    }

    @Test
    fun bluetoothOffAsksToTurnItOnAndConnectRefusedIsShown() {
        // With Bluetooth off, opening setup asks the system to turn it on.
        shadowOf(adapter).setEnabled(false)
        val setup = open<MBTPrintDeviceSettingActivity>(Intent(app, MBTPrintDeviceSettingActivity::class.java))
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(setup).nextStartedActivity.action)

        shadowOf(adapter).setEnabled(true)
        socket.apply { shadowOf(this).setConnectException(IOException("refused")) }.close()   // the printer refuses
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        waitUntil { texts(setup).contains("BT-58") }
        click(setup, "BT-58")
        // The refused connection is reported as a toast, the screen shows it as not connected, and
        // the app holds no connection.
        waitUntil { ShadowToast.getTextOfLatestToast() == "蓝牙连接失败" }
        assertTrue(texts(setup).contains("未连接"))
        assertFalse(BtServiceHolder.instance.isConnected())
    }

    @Test
    fun unauthenticatedTemplateCallLogsOut() {
        openDashboard()
        // Clearing the sessions makes the stored key unknown to the server.
        server.sessions.clear()
        val list = open<MPrintTemplateListActivity>(Intent(app, MPrintTemplateListActivity::class.java))
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val next = shadowOf(list).nextStartedActivity   // back to the manager home, told to log in
        // Checks that the screen goes to the manager home with the `login` flag set.
        assertTrue(next.component!!.className == MHomeActivity::class.java.name && next.getBooleanExtra("login", false))
    }
}
