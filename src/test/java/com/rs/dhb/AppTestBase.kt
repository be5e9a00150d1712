package com.rs.dhb

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.domain.DomainConfig
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.domain.DomainModel
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.home.activity.MHomeThreeTabActivity
import standin.StandInServer
import java.time.Duration

/**
 * The program as Android starts it (DhbApplication from the manifest), with every service host
 * of the stored domain model pointed at the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    val app: DhbApplication get() = DhbApplication.instance

    @Before
    fun pointDomainsAtServer() {
        // ARouter starts once per process and keeps the first test's Application; Robolectric makes one per test
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        // Other threads append to calls, so every access locks the list. Counts start from zero
        // for each test.
        synchronized(server.calls) { server.calls.clear() }
        AppConfig.mSKey = null   // a session key left by an earlier test
        AppConfig.skey = null
        ApiClient.resetHeaders()   // nor its REST header
        DhbApplication.appConfig = null   // nor the settings a buyer home or a dashboard stored
        MHomeActivity.managerSystemInfo = null
        // nor the screens that earlier tests left registered (none is destroyed): they would act on this test's events
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        DomainManager.updateDomains(DomainModel().apply {
            envCode = "test"
            hosts = DomainConfig.domainMap.keys.associateWith { server.baseUrl }.toMutableMap()
        })
    }

    /**
     * Lets what the test set going end before the next test starts (answers in flight, a debounced cart
     * sync, a scheduled layout): one that lands after Robolectric's reset would reach views and a looper of a test that is over.
     */
    @After
    fun settle() {
        // Returns once neither the call count nor the in-flight count has changed for 600 ms, or
        // after 5 s at most.
        val end = System.currentTimeMillis() + 5_000
        var seen = -1
        var quietSince = 0L
        while (System.currentTimeMillis() < end) {
            val now = System.currentTimeMillis()
            val count = synchronized(server.calls) { server.calls.size }
            // A new call or an open request restarts the quiet period. For example, a call at 1000
            // ms delays the return until past 1600 ms.
            if (count != seen || server.inFlight.get() > 0) { seen = count; quietSince = now }
            if (now - quietSince > 600) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30))   // pending layouts run too
            Thread.sleep(10)
        }
    }

    /** The manager's dashboard as the login opens it, once its first requests are answered. */
    fun openDashboard(): MHomeActivity {
        val before = synchronized(server.calls) { server.calls.size }   // an earlier dashboard's requests don't count
        val skey = server.openSession(server.account("manager"))
        val intent = Intent(app, MHomeActivity::class.java).putExtra("p_mskey", skey).putExtra("company_var", "10086")
        val activity = Robolectric.buildActivity(MHomeActivity::class.java, intent).setup().get()
        val expected = listOf("Manager/systemSet", "Manager/getPrivileges", "MsgManager/msgSystemList",
            "DingHuo/getUpgradeInfo", "HomeManager/myCustomer", "/permission/getAccountInfo",
            "/controlConsole/commonItemV2", "/inStock/list", "/outstock/list/list", "/shipping/list")
        // Order and repeats don't matter. Each expected path must appear at least once after
        // before.
        waitUntil { synchronized(server.calls) { server.calls.drop(before).containsAll(expected) } }
        return activity
    }

    /** Starts the activity that [intent] names, as Android would. */
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Opens the activity that [from] started last, once it is seen to be a [T]. */
    inline fun <reified T : Activity> started(from: Activity): T =
        open<T>(shadowOf(from).nextStartedActivity.also { assertEquals(T::class.java.name, it.component!!.className) })

    /** The dashboard's 订单管理: the order tab with its first page listed. */
    fun openOrders(): MHomeThreeTabActivity {
        val home = openDashboard()
        click(home, "订单管理")
        val tabs = open<MHomeThreeTabActivity>(shadowOf(home).nextStartedActivity)
        waitUntil { texts(tabs).contains("DH-1001") }
        return tabs
    }

    fun texts(activity: Activity) = StartProgram.visibleTexts(activity.window.decorView)

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        // Depth-first in child order. The first match wins.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /**
     * Taps the shown text [text] in [root] (an activity's or a dialog's views), or the row or cell that holds it when the
     * text itself takes no tap; a row with its own click listener takes the tap itself, as on a device.
     */
    fun click(root: View, text: String) {
        // Throws if no shown TextView has exactly this text.
        var view: View? = find(root) { it.isShown && it is TextView && it.text.toString() == text }!!
        // Climbs to the nearest ancestor with a click listener, stopping at a direct child of an
        // AdapterView.
        while (view != null && !view.hasOnClickListeners() && !(view.parent is AdapterView<*>)) view = view.parent as? View
        val parent = view!!.parent
        // A list row without its own listener goes through performItemClick, as a tap on a real
        // list would.
        if (parent is AdapterView<*> && !view.hasOnClickListeners()) parent.performItemClick(view, parent.getPositionForView(view), 0) else view.performClick()
        // Runs what the tap posted before the test looks at the screen again.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs the main looper, a frame (15 ms of its clock) at a time so that changed lists are laid out,
     * until [done] holds (network answers arrive on background threads).
     */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // The deadline is checked only while done is false, so a condition that already holds
            // never times out.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15))
            Thread.sleep(10)
        }
    }

    companion object {
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // One server per test class. Its tests share it, hence the per-test clearing before
            // each test.
            server = StandInServer().start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }
}
