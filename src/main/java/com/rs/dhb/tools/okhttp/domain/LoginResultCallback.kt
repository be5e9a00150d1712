/*
 * Handles a login response: on code "100" it reads the skey from data, sending type "M" accounts
 * to the manager home and others to company selection.
 */
package com.rs.dhb.tools.okhttp.domain

import android.app.Activity
import com.rs.dhb.wechat.WechatLoginManager
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.text.StringUtils
import org.json.JSONObject

class LoginResultCallback(private val activity: Activity, private val companyID: String?) : NetworkCallback {

    override fun networkSuccess(requestcode: Int, netData: Any?) {
        if ("100" == JsonUtils.getJsonValue(netData.toString(), "code").toString()) {
            val dataObj = JSONObject(netData.toString()).getJSONObject("data")
            val skey = dataObj.getString("skey")

            // An empty skey ends handling with no navigation.
            if (StringUtils.isEmpty(skey)) {
                return
            }
            if (dataObj.getString("type") == "M") {
                WechatLoginManager.openManagerHome(activity, dataObj, skey)
            } else {
                // companyID must be non-null here, or the !! throws.
                LoginHelper.chooseCompany(activity, skey, companyID!!)
            }
        }
    }
}
