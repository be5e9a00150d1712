/*
 * On a successful network call, opens the home screen via WechatLoginManager with the
 * constructor's skey; the response data is ignored.
 */
package com.rs.dhb.tools.okhttp.domain

import android.app.Activity
import com.rs.dhb.wechat.WechatLoginManager
import com.zenvidex.dhbplugin.callback.NetworkCallback

class CompanySelectCallback(private val activity: Activity, private val skey: String) : NetworkCallback {
    override fun networkSuccess(requestcode: Int, netData: Any?) {
        WechatLoginManager.openHome(activity, skey)
    }
}
