/*
 * Checks the orders tab's title bar and staff screening. Select mode replaces the title buttons
 * with the bottom bar, cancelling restores the three buttons, and the returns tab keeps only the
 * filter. Screening by staff goes from the tabs to `MOrderScreenningActivity` to
 * `MOnLineStaffChooseActivity` and back, passing each result by hand with `receiveResult`. The
 * `screen_map` extra must then carry the chosen `staff_id`, and the list must narrow to that staff
 * member's orders.
 */
package com.rs.dhb

import android.view.View
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import rs.dhb.manager.order.activity.MOnLineStaffChooseActivity
import rs.dhb.manager.order.activity.MOrderScreenningActivity

class OrderTabTest : AppTestBase() {

    /**
     * `isShown` is true only when the view and every ancestor are visible.
     */
    private fun shown(tabs: MHomeThreeTabActivity, id: Int) = tabs.findViewById<View>(id).isShown

    @Test
    fun titleButtonsFollowTheOrderPageAndSelectMode() {
        val tabs = openOrders()
        // `home_rightX` enters select mode, which shows `llListSelectBottomBar` and hides the
        // filter and `home_rightX` itself.
        tabs.findViewById<View>(R.id.home_rightX).performClick()
        assertTrue(shown(tabs, R.id.llListSelectBottomBar))
        assertFalse(shown(tabs, R.id.home_right1) || shown(tabs, R.id.home_rightX))
        tabs.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(shown(tabs, R.id.home_right0) && shown(tabs, R.id.home_right1) && shown(tabs, R.id.home_right2))

        tabs.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()   // 退货单: only the filter stays
        assertTrue(shown(tabs, R.id.home_right1))
        assertFalse(shown(tabs, R.id.home_right0) || shown(tabs, R.id.home_right2) || shown(tabs, R.id.home_rightX))
    }

    @Test
    fun filterWithAStaffMemberNarrowsTheOrderList() {
        val tabs = openOrders()
        tabs.findViewById<View>(R.id.home_right1).performClick()
        val toScreen = shadowOf(tabs).nextStartedActivityForResult
        val screen = open<MOrderScreenningActivity>(toScreen.intent)
        screen.findViewById<View>(R.id.tvOrderScreenStaff).performClick()
        val toStaff = shadowOf(screen).nextStartedActivityForResult
        val staff = open<MOnLineStaffChooseActivity>(toStaff.intent)
        waitUntil { texts(staff).contains("李业务") }
        click(staff, "李业务")
        // Hands the staff page's result back to the screening page, which then shows "业务员：李业务".
        shadowOf(screen).receiveResult(toStaff.intent, shadowOf(staff).resultCode, shadowOf(staff).resultIntent)
        assertTrue(texts(screen).contains("业务员：李业务"))
        screen.findViewById<View>(R.id.btnOrderScreenConfirm).performClick()
        val result = shadowOf(screen).resultIntent
        // The chosen staff member's id, 12, reaches the list through `screen_map`.
        assertEquals("12", (result.getSerializableExtra("screen_map") as Map<*, *>)["staff_id"])

        shadowOf(tabs).receiveResult(toScreen.intent, shadowOf(screen).resultCode, result)
        // DH-1001 drops out and DH-1002 stays once the list reloads with the staff condition.
        waitUntil { !texts(tabs).contains("DH-1001") && texts(tabs).contains("DH-1002") }
    }
}
