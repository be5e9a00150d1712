/*
 * Sends a WeChat app payment request built from a JSON body of payment parameters, doing all of
 * its work in the constructor. A toast is shown instead when the body cannot be parsed, WeChat is
 * not installed, or the request is not sent.
 */
package com.rs.dhb.pay.wechat

import android.app.Activity
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvidex.dhbplugin.util.ToastUtil
import org.json.JSONObject

/**
 * 微信 App 支付：创建即把下单接口返回的支付参数（appid、partnerid、prepayid、package、noncestr、
 * timestamp、sign）交给微信。支付结果由微信回调与服务端查询得出，这里不判定是否付款成功；
 * 没装微信或参数不全时请求发不出去，订单保持未支付。
 */
class WechatPayTask(activity: Activity?, body: String?) {

    init {
        // Without an activity, the application instance is the context for both the WeChat API and
        // the toast.
        val context = activity ?: DhbApplication.instance
        val sent = try {
            // A null body becomes empty text, which JSONObject rejects, so it ends in the catch
            // below with sent false.
            val json = JSONObject(body ?: "")
            val req = PayReq()
            req.appId = json.optString("appid")
            val api = WXAPIFactory.createWXAPI(context, req.appId, true)
            api.registerApp(req.appId)
            req.partnerId = json.optString("partnerid")
            req.prepayId = json.optString("prepayid")
            req.packageValue = json.optString("package")
            req.nonceStr = json.optString("noncestr")
            req.timeStamp = json.optString("timestamp")
            req.sign = json.optString("sign")
            // && short-circuits, so sendReq runs only when WeChat is installed; either false leads
            // to the toast.
            api.isWXAppInstalled && api.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (!sent) {
            ToastUtil.show(context, context.getString(R.string.qingxianan_h8a))
        }
    }
}
