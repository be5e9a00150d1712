/*
 * Checks the manager's goods tab: loading the next page at the end of the list, searching through
 * the search screen's result, and keeping rows when a reload fails. openGoodsTab opens a manager
 * session and builds the tab host on the goods list, then waits for the first ten rows. rows
 * counts the adapter's items minus the list's footers, so the no-more-data footer is never
 * counted.
 */
package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.rs.dhb.base.app.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.goods.activity.MGoodsFragment
import rs.dhb.manager.goods.activity.MSearchActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity

class GoodsTabTest : AppTestBase() {

    private lateinit var activity: MHomeThreeTabActivity

    /** The tab host as the workbench opens it (which_list=goods), in a manager session; waits for page 1. */
    private fun openGoodsTab() {
        // The session key goes into AppConfig directly, as no dashboard or login runs first.
        AppConfig.skey = server.openSession(server.account("manager"))
        val intent = Intent(app, MHomeThreeTabActivity::class.java).putExtra("which_list", "goods")
        activity = Robolectric.buildActivity(MHomeThreeTabActivity::class.java, intent).setup().get()
        waitUntil { rows() == 10 }
    }

    private fun list(): ListView = activity.findViewById<PullToRefreshListView>(R.id.goodslist_item).refreshableView

    /**
     * With no adapter set yet the count is 0.
     */
    private fun rows() = list().adapter?.let { it.count - list().footerViewsCount } ?: 0

    private fun texts() = StartProgram.visibleTexts(activity.window.decorView)

    private fun search(keyword: String) {
        activity.findViewById<View>(R.id.goodslist_sch).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MSearchActivity::class.java.name, started.component!!.className)
        // The search screen itself is not run; its result carrying the keyword is handed straight
        // back to the tab.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("search", keyword))
    }

    @Test
    fun goodsTabListsGoodsAndLoadsTheNextPageAtTheEnd() {
        openGoodsTab()
        assertTrue(texts().toString(), texts().containsAll(listOf("商品", "篮球", "168.00/个")))
        assertFalse(texts().contains("没有更多数据了"))
        // An idle scroll state with the last row shown is sent by hand, as no real scroll runs;
        // the second page then brings the total to 12.
        list().setSelection(9)   // scrolled to the last row, then the scroll comes to rest
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(list()).onScrollListener.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        waitUntil { rows() == 12 }
        // Showing the end of the short second page reveals the no-more-data footer.
        list().setSelection(12)
        waitUntil { texts().contains("没有更多数据了") }
        assertTrue(texts().contains("足球袜"))
    }

    @Test
    fun searchNarrowsTheListAndNoMatchShowsTheEmptyView() {
        openGoodsTab()
        // Two goods match the keyword, and the tab shows the keyword itself.
        search("球拍")
        waitUntil { rows() == 2 }
        assertTrue(texts().containsAll(listOf("球拍", "羽毛球拍", "乒乓球拍")))
        search("网球")
        waitUntil { texts().contains("暂无数据") }
        assertEquals(0, rows())
        // Clearing the keyword brings back page 1 of all goods and the search placeholder.
        activity.findViewById<View>(R.id.goodslist_sch_content).performClick()   // clears the keyword
        waitUntil { rows() == 10 }
        assertTrue(texts().contains("搜索商品"))
    }

    @Test
    fun failedReloadKeepsTheRowsAndShowsTheServerMessage() {
        openGoodsTab()
        // Dropping the sessions makes the reload fail with the server's expired-login message.
        synchronized(server.sessions) { server.sessions.clear() }
        (activity.supportFragmentManager.fragments.single { it is MGoodsFragment } as MGoodsFragment).refreshGoods()
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        // The failed reload leaves the ten rows already loaded.
        assertEquals(10, rows())
    }
}
