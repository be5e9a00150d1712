/*
 * Checks the manager's customer tab against the test server: paging, filtering, opening a customer
 * with its figures, adding one, and refusing to add without the right. openCustomers first opens
 * the dashboard and waits until it stores managerSystemInfo, then builds the tab host on the
 * customer list, so the tab sees the settings the dashboard loaded. Child screens are followed by
 * taking the next started intent and building that activity from it; returnResult then hands the
 * child's result code and intent back to the host, as Android does after the child finishes.
 */
package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.rs.dhb.base.app.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.base.MBaseRefershActivity
import rs.dhb.manager.custom.activity.MCustomActivity
import rs.dhb.manager.custom.activity.MCustomScreenningActivity
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import rs.dhb.manager.home.model.CommonMCustom

class CustomersTest : AppTestBase() {

    /** The dashboard for [account] (it loads the system settings), then the customers tab as the workbench opens it. */
    private fun openCustomers(account: JsonObject = server.account("manager")): MHomeThreeTabActivity {
        // Cleared first so the wait below sees this dashboard's settings rather than a value left
        // from before.
        MHomeActivity.managerSystemInfo = null
        val intent = Intent(app, MHomeActivity::class.java).putExtra("p_mskey", server.openSession(account))
        Robolectric.buildActivity(MHomeActivity::class.java, intent).setup()
        waitUntil { MHomeActivity.managerSystemInfo != null }
        val tabs = Robolectric.buildActivity(MHomeThreeTabActivity::class.java,
            Intent(app, MHomeThreeTabActivity::class.java).putExtra("which_list", "custom")).setup().get()
        waitUntil { texts(tabs).contains("华东体育用品店") }
        return tabs
    }

    private fun <T : Activity> follow(from: Activity, type: Class<T>): Pair<Intent, T> {
        val started = shadowOf(from).nextStartedActivity
        assertEquals(type.name, started.component!!.className)
        return started to Robolectric.buildActivity(type, started).setup().get()
    }

    /** Hands the finished [child]'s result back to [host] as Android does. */
    private fun returnResult(host: Activity, request: Intent, child: Activity) {
        shadowOf(host).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    @Test
    fun tabListsEnabledCustomersPageByPageAndFilterNarrowsIt() {
        // A page size of 2 makes several pages load before the last customer shows; the finally
        // restores 10 even if the open fails, so later tests see that size.
        MBaseRefershActivity.pageSize = 2
        val tabs = try {
            openCustomers().also { tabs -> waitUntil { texts(tabs).contains("南湖球类商行") } }
        } finally {
            MBaseRefershActivity.pageSize = 10
        }
        val list = tabs.findViewById<ListView>(R.id.lvCustomer)
        val names = (0 until list.count).map { (list.getItemAtPosition(it) as CommonMCustom).client_name }
        // Paging must not repeat a customer, so every name in the list's adapter is distinct.
        assertEquals(names.distinct(), names)
        assertTrue(texts(tabs).containsAll(listOf("北城运动专卖", "李娜", "13800000502")))
        assertFalse(texts(tabs).contains("西街健身器材"))   // disabled

        // First a keyword that matches one customer by contact name, then one that matches none
        // and shows the empty view.
        for ((keyword, shown) in listOf("李娜" to "北城运动专卖", "没有这个客户" to "暂无数据")) {
            tabs.findViewById<View>(R.id.home_right1).performClick()
            val (request, screen) = follow(tabs, MCustomScreenningActivity::class.java)
            screen.findViewById<EditText>(R.id.etCustomScreenKey).setText(keyword)
            screen.findViewById<View>(R.id.btnCustomScreenConfirm).performClick()
            returnResult(tabs, request, screen)
            // The filter takes effect once the screen's result reaches the tab: one row for the
            // match, none for the empty case.
            waitUntil { list.count == (if (shown == "暂无数据") 0 else 1) && texts(tabs).contains(shown) }
        }
    }

    @Test
    fun rowOpensCustomerWithStatistics() {
        val tabs = openCustomers()
        val list = tabs.findViewById<ListView>(R.id.lvCustomer)
        val row = (0 until list.count).first { (list.getItemAtPosition(it) as CommonMCustom).client_name == "北城运动专卖" }
        list.performItemClick(list.getChildAt(row), row, row.toLong())
        val (started, custom) = follow(tabs, MCustomActivity::class.java)
        assertEquals("9502", started.getStringExtra("id"))
        // 502: order 1002 (350.50, unpaid) today, its return of 50.00 not finished yet -> owes 350.50; prepaid 88.00
        waitUntil { texts(custom).containsAll(listOf("北城运动专卖", "350.50", "88.00", java.time.LocalDate.now().toString())) }
    }

    @Test
    fun addCustomerSavesAndReloadsTheList() {
        val tabs = openCustomers()
        tabs.findViewById<View>(R.id.home_right2).performClick()
        val (request, form) = follow(tabs, MCustomActivity::class.java)
        // Adding passes no id extra, and the form shows its new-customer title.
        assertNull(request.getStringExtra("id"))
        assertTrue(texts(form).containsAll(listOf("新增客户", "客户名称")))

        form.findViewById<View>(R.id.btnCustomSave).performClick()   // no name: the service refuses
        waitUntil { ShadowToast.getTextOfLatestToast() == "请填写客户名称" }
        // A refused save leaves the form open.
        assertFalse(form.isFinishing)

        form.findViewById<EditText>(R.id.etCustomName).setText("东港户外")
        form.findViewById<EditText>(R.id.etCustomMobile).setText("13700000001")
        form.findViewById<View>(R.id.btnCustomSave).performClick()
        waitUntil { form.isFinishing }
        // Success finishes the form with RESULT_OK, and once the tab gets that result it reloads
        // and shows the new name and mobile.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        returnResult(tabs, request, form)
        waitUntil { texts(tabs).containsAll(listOf("东港户外", "13700000001")) }
    }

    @Test
    fun addCustomerWithoutTheRightOnlyToasts() {
        // A copy of the manager holding only the customer-list right, so the server's stored
        // manager account stays unchanged.
        val clerk = server.account("manager").deepCopy().apply {
            add("privileges", JsonArray().apply { add("HomeManager/myCustomer") })
        }
        val tabs = openCustomers(clerk)
        tabs.findViewById<View>(R.id.home_right2).performClick()
        // Without the add right the tap shows the refusal toast and starts no screen.
        assertEquals("抱歉，您未开通该权限，无法操作！", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(tabs).nextStartedActivity)
    }
}
