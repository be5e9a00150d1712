/*
 * Tests the dashboard's workbench. The tests cover an order shortcut opening a filtered list and a
 * route with no target. They also cover the all-functions screen with its right check, badges and
 * report links, and the settings screen, whose custom groups change the dashboard until they are
 * reset. openAllFunctions is the shared step from the dashboard to the all-functions screen. The
 * settings test edits the screen's group list directly before saving, then ends by restoring the
 * defaults, so the dashboard it opens last no longer shows the custom group.
 */
package com.rs.dhb

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.Utils.AppRoutes
import rs.dhb.manager.Utils.ItemKeyHelper
import rs.dhb.manager.base.MFragmentContainerActivity
import rs.dhb.manager.business.workbench.activity.MWorkbenchActivity
import rs.dhb.manager.business.workbench.activity.MWorkbenchSettingActivity
import rs.dhb.manager.map.SerializableMap
import java.time.Duration

class WorkbenchTest : AppTestBase() {

    /**
     * Taps the all-functions entry wherever it sits in the dashboard's views. It waits for the
     * 商品管理 item as a sign that the function list has loaded.
     */
    private fun openAllFunctions(home: Activity): MWorkbenchActivity {
        find(home.window.decorView) { it.id == R.id.llAllItem }!!.performClick()
        val all = open<MWorkbenchActivity>(shadowOf(home).nextStartedActivity)
        waitUntil { texts(all).contains("商品管理") }
        return all
    }

    @Test
    fun orderShortcutOpensItsFilteredListInTheContainer() {
        val home = openDashboard()
        click(home, "待审核")
        val started = shadowOf(home).nextStartedActivity
        // The shortcut opens the shared fragment container rather than its own activity.
        assertEquals(MFragmentContainerActivity::class.java.name, started.component!!.className)
        val container = open<MFragmentContainerActivity>(started)
        waitUntil { texts(container).contains("DH-1002") }
        assertTrue(texts(container).contains("待审核"))
        // Only the pending order is listed, and DH-1001 is filtered out.
        assertFalse(texts(container).contains("DH-1001"))
    }

    @Test
    fun routeWithoutTargetEndsQuietly() {
        val home = openDashboard()
        // Navigating to the goods-add route with a null target must start nothing and must not
        // throw.
        ItemKeyHelper.navigate(AppRoutes.ManagerRoutes.GOODS_ADD, null)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun allFunctionsShowBadgesOpenReportsAndRefuseWithoutTheRight() {
        val all = openAllFunctions(openDashboard())
        click(all, "我的提成")
        // The account lacks this right, so the item only shows a toast.
        assertEquals("抱歉，您未开通该权限，无法操作！", ShadowToast.getTextOfLatestToast())

        all.findViewById<RecyclerView>(R.id.rvAllFunction).scrollToPosition(4)   // 仓库 and 报表 are below the screen
        // Idling the main looper lets the scroll lay out the rows that were below the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        waitUntil { texts(all).contains("销售报表") }
        // A function's name TextView sits two levels below its cell, so parent.parent is the cell
        // that also holds its badge.
        val row = { name: String -> find(all.window.decorView) { it is TextView && it.text == name }!!.parent.parent as android.view.View }
        // The 入库单 cell shows a badge of 1 once the counts load.
        waitUntil { StartProgram.visibleTexts(row("入库单")).contains("1") }

        Thread.sleep(500)   // the list refuses a second tap within 500 ms
        click(all, "销售报表")
        waitUntil { shadowOf(all).peekNextStartedActivity() != null }
        val web = shadowOf(all).nextStartedActivity
        assertEquals(CommonX5ManagerWebViewActivity::class.java.name, web.component!!.className)
        // The report link is the server's base URL plus the report path, with the report's own
        // title. Its cookie map carries the report token header.
        assertEquals(server.baseUrl + "/quickbi/report/7", web.getStringExtra("url"))
        assertEquals("销售日报", web.getStringExtra("title"))
        assertTrue((web.getSerializableExtra("intent_cookie_map") as SerializableMap).map.containsKey("X-Quick-Bi-Token"))
    }

    @Test
    fun settingsChangeTheDashboardUntilReset() {
        openDashboard()
        val settings = open<MWorkbenchSettingActivity>(MWorkbenchSettingActivity.createIntent(app, null))
        // The groups are changed through the list the screen returns rather than by dragging, and
        // the save then stores them.
        waitUntil { settings.getCustomGroupList().isNotEmpty() }
        val groups = settings.getCustomGroupList()
        val moved = groups[0].items!!.removeAt(3)          // 待审核 leaves 订单 …
        groups.add(0, groups.removeAt(1))                  // … 仓库 comes first …
        click(settings, "+ 新增分组")                       // … and a new group 今日 takes it
        // A lambda, so that the empty, shown title field of the new group is searched for again
        // after each wait.
        val name = { find(settings.window.decorView) { it.id == R.id.etTitle && it.isShown && (it as TextView).text.isEmpty() } as TextView? }
        waitUntil { name() != null }
        name()!!.text = "今日"
        // The moved item takes the new group's id so that it is saved under that group.
        groups.last().items = mutableListOf(moved.apply { customGroupId = groups.last().id })
        settings.findViewById<TextView>(R.id.tvSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.baocunchenggong_r9r) }

        val home = openDashboard()
        waitUntil { texts(home).contains("今日") }
        val shown = texts(home)
        // The order of the dashboard's texts follows the group order: 仓库, then 订单, then 今日, with
        // 待审核 now under 今日.
        assertTrue(shown.indexOf("仓库") < shown.indexOf("订单") && shown.indexOf("订单") < shown.indexOf("今日"))
        assertTrue(shown.indexOf("今日") < shown.indexOf("待审核"))

        val all = openAllFunctions(home)
        // coming back to all functions starts no reset (its first step shows the loading dialog)
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(all); callActivityOnResume(all) }
        // No loading dialog may be showing after the pause and resume.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        all.findViewById<TextView>(R.id.tvReset).performClick()
        // Reset first asks for confirmation, and the defaults are restored with a toast.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogConfirmTv).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.default_settings_restored) }
        val again = openDashboard()
        waitUntil { texts(again).contains("待审核") }
        // After the reset the custom group is gone and the pending shortcut shows again.
        assertFalse(texts(again).contains("今日"))
    }
}
