/*
 * Handles the login-config reply: when code is "200" and data.key is present, it starts the
 * re-login with that key, the stored username and the in-memory password.
 */
package com.rs.dhb.tools.okhttp.domain

import android.app.Activity
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.json.JsonUtils

class KeyFetchCallback(private val activity: Activity) : NetworkCallback {
    override fun networkSuccess(requestcode: Int, netData: Any?) {
        if ("200" == JsonUtils.getJsonValue(netData.toString(), "code")?.toString()) {
            val keyVal = JsonUtils.getJsonValue(netData.toString(), "data", "key")?.toString()

            // A missing or empty key ends the flow here, with no login attempt.
            if (keyVal.isNullOrEmpty()) {
                return
            }

            val mUsername = PreferenceUtils.getString(activity, "domain_lg_a")
            val mPassword = LoginHelper.domainLoginPassword

            LoginHelper.loginWithStoredDomain(activity, keyVal, mUsername, mPassword)
        }
    }
}
