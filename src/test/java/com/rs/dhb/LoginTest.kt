/*
 * Robolectric tests that start the app's launcher screen and log in against the test server. They
 * check which home screen each account type reaches and what the login stores and sends. They also
 * cover the refusals that happen before any login request and the recent-accounts dropdown. Each
 * test launches a fresh screen with `launch`, fills it through `login`, waits for the next started
 * intent with a peek, and only then takes it with `nextScreen`. Assertions read the intent's
 * extras, the stored preferences and `server.calls`, the list of request paths the server
 * received.
 */
package com.rs.dhb

import android.app.Activity
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.rs.dhb.home.activity.H5HomeFragment
import com.rs.dhb.home.activity.HomeActivity
import com.rs.dhb.login.activity.ChoiseProviderActivity
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.home.activity.MHomeActivity

class LoginTest : AppTestBase() {

    /** The launcher activity, built from the manifest's launch intent. */
    private fun launch(): ActivityController<Activity> {
        // Starts whatever activity the manifest declares as launcher, rather than naming a class.
        // The `!!` fails the test at once if the package has no launch intent. `setup()` takes the
        // activity through create, start and resume.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Each click on the consent view flips it. A caller that repeats a login on the same screen
     * after consent was given passes agree = false, so the second click does not clear it again.
     */
    private fun login(activity: Activity, name: String, password: String, agree: Boolean = true) {
        activity.findViewById<EditText>(R.id.edt_username).setText(name)
        activity.findViewById<EditText>(R.id.edt_password).setText(password)
        if (agree) activity.findViewById<TextView>(R.id.id_private_cb).performClick()
        activity.findViewById<TextView>(R.id.btn_login).performClick()
    }

    /**
     * `nextStartedActivity` removes the intent it returns, so callers first wait with
     * `peekNextStartedActivity`, which leaves the intent in place.
     */
    private fun nextScreen(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun managerLoginOpensManagerHomeWithSessionKey() {
        val activity = launch().get()
        // The screen's startup request for the ICP number is awaited before logging in. The
        // call-order check below then filters it out, so only the login's own requests are
        // compared.
        waitUntil { server.calls.contains("DingHuo/getIcpNumber") }
        login(activity, "manager", "pass1234")
        // This peeks instead of taking, so the intent is still queued when `nextScreen` reads it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val next = nextScreen(activity)
        assertEquals(MHomeActivity::class.java.name, next.component!!.className)
        // The session key handed to the manager home must be one the server issued, and its
        // session must belong to the account that logged in.
        val skey = next.getStringExtra("p_mskey")!!
        assertEquals("manager", server.sessions[skey]!!.get("accounts_name").asString)
        assertEquals("10086", next.getStringExtra("company_var"))
        assertEquals(skey, PreferenceUtils.getString(app, "p_mskey"))
        // Exactly two login requests, in this order: the manager config, then the session key.
        assertEquals(listOf("/login/mConf", "DingHuo/getSkeyValue"), server.calls.filter { it != "DingHuo/getIcpNumber" })
        // The name goes into the first recent-accounts slot, the same key
        // `recentAccountsDropdownListsStoredNames` seeds.
        assertEquals("manager", PreferenceUtils.getString(app, "LoginActivitynameFirst"))
        assertTrue(PreferenceUtils.getString(app, "domain_lg_p").isNullOrEmpty())   // the password is not stored
    }

    @Test
    fun buyerAndMultiSupplierAccountsOpenTheirScreens() {
        val buyerScreen = launch().get()
        login(buyerScreen, "buyer", "pass1234")
        waitUntil { shadowOf(buyerScreen).peekNextStartedActivity() != null }
        val buyerHome = nextScreen(buyerScreen)
        assertEquals(HomeActivity::class.java.name, buyerHome.component!!.className)
        // The home is built from the very intent the login started, so it gets the same extras. A
        // buyer's home shows the web-page fragment in its content area.
        val home = Robolectric.buildActivity(HomeActivity::class.java, buyerHome).setup().get()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.home_content) is H5HomeFragment)

        // A second, independent launch in the same test. An account with several suppliers is sent
        // to the supplier choice screen instead of a home.
        val multiScreen = launch().get()
        login(multiScreen, "multi", "pass1234")
        waitUntil { shadowOf(multiScreen).peekNextStartedActivity() != null }
        assertEquals(ChoiseProviderActivity::class.java.name, nextScreen(multiScreen).component!!.className)
    }

    @Test
    fun missingInputOrConsentSendsNoLogin() {
        val activity = launch().get()
        login(activity, "manager", "pass1234", agree = false)
        // No wait is needed here: missing consent is refused with a toast as soon as login is
        // tapped.
        assertEquals(app.getString(R.string.string_login_private), ShadowToast.getTextOfLatestToast())

        login(activity, "", "pass1234")
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.qingshuru_rgz) }
        login(activity, "manager", "", agree = false)   // consent stays given
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.qingshuru_ht9) }
        // Neither refused attempt sent the login request or opened a screen.
        assertFalse(server.calls.contains("DingHuo/getSkeyValue"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val activity = launch().get()
        login(activity, "manager", "wrong")
        val tips = activity.findViewById<TextView>(R.id.tips)
        // The server's error text is shown in the tips view on the login screen, not as a toast.
        waitUntil { tips.text.isNotEmpty() }
        assertEquals("账号或密码错误", tips.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun recentAccountsDropdownListsStoredNames() {
        // Both names are stored before launch, so the screen finds them when it is created.
        PreferenceUtils.putString(app, "LoginActivitynameFirst", "alice")
        PreferenceUtils.putString(app, "LoginActivitynameSecond", "bob")
        val activity = launch().get()
        activity.findViewById<android.view.View>(R.id.iv_shang).performClick()
        // The dropdown is the latest popup window, and its content is a list with one row per
        // stored name: two here.
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        assertEquals(2, list.adapter.count)
    }
}
