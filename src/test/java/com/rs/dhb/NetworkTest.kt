/*
 * Exercises two network paths. One is the form-post helper, which reports to a NetworkCallback
 * with a request code; the other is the Retrofit client, whose host comes from DomainManager and
 * whose session keys come from preferences. Callback results are awaited with waitUntil, and Rx
 * calls are read with blockingFirst.
 */
package com.rs.dhb

import android.app.Activity
import com.rs.dhb.config.C
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.ApiException
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.domain.DomainKeys
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.domain.DomainModel
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.util.PreferenceUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rs.dhb.manager.home.activity.MHomeActivity
import java.net.ServerSocket

class NetworkTest : AppTestBase() {

    /**
     * Keeps the last callback kind, request code and result. The code stays -1 until a callback
     * arrives, which the tests poll on.
     */
    private class Recorder : NetworkCallback {
        var code = -1
        var result: Any? = null
        var kind = ""
        override fun networkSuccess(requestCode: Int, result: Any?) = record("success", requestCode, result)
        override fun networkFailure(requestCode: Int, result: Any?) = record("failure", requestCode, result)
        override fun networkException(requestCode: Int, result: Any?, ex: Exception?) = record("exception", requestCode, result)
        private fun record(kind: String, requestCode: Int, result: Any?) {
            this.kind = kind; code = requestCode; this.result = result
        }
    }

    /**
     * Builds the c, a and val fields, with val holding the map as a JSON string: getIcpNumber with
     * action noSkey gives val {"action":"noSkey"}.
     */
    private fun form(c: String, a: String, value: Map<String, Any?>) =
        mapOf("c" to c, "a" to a, "val" to JSONObject(value).toString())

    @Test
    fun legacyPostReachesServerWithRequestCode() {
        val recorder = Recorder()
        // The request code 2078 must come back unchanged in the success callback.
        ZenviDexNet.doPostNoHandleError(app, recorder, C.BaseUrl, 2078,
            form("DingHuo", "getIcpNumber", mapOf("action" to "noSkey")))
        waitUntil { recorder.code != -1 }
        assertEquals("success", recorder.kind)
        assertEquals(2078, recorder.code)
        assertEquals(server.company().get("app_icp_number").asString,
            JSONObject(recorder.result.toString()).getJSONObject("data").getString("app_icp_number"))
        // The server records these calls as controller and action joined by a slash.
        assertEquals("DingHuo/getIcpNumber", server.calls.last())
    }

    @Test
    fun handledErrorShowsServerMessageAndFails() {
        val recorder = Recorder()
        // A session key the server does not know makes the handling variant toast the server's
        // message and call networkFailure.
        ZenviDexNet.doPostWithHandleError(app, recorder, C.BaseUrl, 7, form("DingHuo", "getIcpNumber", mapOf("skey" to "gone")))
        waitUntil { recorder.code != -1 }
        assertEquals("failure", recorder.kind)
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedRequestReachesNetworkException() {
        // Binding port 0 gets a free port and use closes the socket at once, so the request finds
        // nothing listening and ends in networkException.
        val port = ServerSocket(0).use { it.localPort }
        val recorder = Recorder()
        ZenviDexNet.doPostWithHandleError(app, recorder, "http://127.0.0.1:$port/api.php", 9, mapOf("c" to "DingHuo"))
        waitUntil { recorder.code != -1 }
        assertEquals("exception", recorder.kind)
        assertEquals(9, recorder.code)
    }

    @Test
    fun retrofitCallGoesToAnchoredHostWithStoredKey() {
        // the workbench API is anchored on bff-user: only that host points at the server
        DomainManager.updateDomains(DomainModel().apply {
            envCode = "test"
            hosts = mutableMapOf(DomainKeys.USER_HOST_KEY to server.baseUrl)
        })
        // A manager session goes under p_mskey, and resetHeaders runs after that and before the
        // call, an order this test relies on.
        PreferenceUtils.putString(app, "p_mskey", server.openSession(server.account("manager")))
        ApiClient.resetHeaders()

        // blockingFirst waits on the test thread for the first converted item, here the account
        // info.
        val info = ApiClient.workbenchApi.getAccountInfo().convertResponse().blockingFirst()
        assertEquals("manager", info.accounts_name)
        assertEquals("/permission/getAccountInfo", server.calls.last())
    }

    @Test
    fun unauthorizedAnswerClearsTheSession() {
        // An activity is running so the home intent started on the 401 can be read from it below.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PreferenceUtils.putString(app, "p_mskey", "expired")
        PreferenceUtils.putString(app, "p_skey", "expired")
        ApiClient.resetHeaders()

        // onErrorReturn turns the failure into an item, so blockingFirst returns the ApiException
        // and does not throw.
        val error = ApiClient.workbenchApi.getAccountInfo().convertResponse()
            .map { it as Any }.onErrorReturn { it }.blockingFirst()
        assertTrue(error is ApiException)
        assertEquals(401L, (error as ApiException).code)
        // A 401 clears both stored keys to empty strings and starts MHomeActivity with login=true.
        assertEquals("", PreferenceUtils.getString(app, "p_mskey"))
        assertEquals("", PreferenceUtils.getString(app, "p_skey"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MHomeActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("login", false))
    }
}
