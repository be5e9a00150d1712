/*
 * Sends WeChat SDK requests for app payment built from a server response, for login authorisation
 * and for mini-program launch. Payment and mini-program launch each create their own IWXAPI
 * through WXAPIFactory. Login instead goes through RedPackManager2, which registerApp supplies
 * with the IWXAPI it creates. The shared miniprogramType value is read on every launch.
 */
package com.rs.dhb.pay.wechat

import android.content.Context
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.redpack.RedPackManager2
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.json.JsonUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * 微信支付相关的工具类。
 */
object WechatPayUtils {

    @JvmStatic
    fun init() {
    }

    /**
     * 唤起微信支付。
     *
     * @param context
     * @param response 接口返回的数据。
     */
    @JvmStatic
    fun payWithForwardInfo(context: Context?, response: String?) {
        try {
            // The response must be a JSON object with a forwardInfo field; a null or unparsable
            // response, or a missing field, throws, and the catch below ends the call without
            // sending any request.
            val jsonObject = JSONObject(response)
            val forwardInfo = jsonObject.getString("forwardInfo")
            // Each req_ key is looked up inside the forwardInfo string and maps one to one onto
            // the PayReq field of the same name set below.
            val appid = JsonUtils.getJsonValue(forwardInfo, "req_appid").toString()
            val partnerid = JsonUtils.getJsonValue(forwardInfo, "req_partnerid").toString()
            val prepayid = JsonUtils.getJsonValue(forwardInfo, "req_prepayid").toString()
            val packageValue = JsonUtils.getJsonValue(forwardInfo, "req_package").toString()
            val noncestr = JsonUtils.getJsonValue(forwardInfo, "req_noncestr").toString()
            val timestamp = JsonUtils.getJsonValue(forwardInfo, "req_timestamp").toString()
            val sign = JsonUtils.getJsonValue(forwardInfo, "req_sign").toString()
            val settle_no = JsonUtils.getJsonValue(forwardInfo, "settle_no").toString()
            // The third argument asks the SDK to check the app signature; a new api object is
            // created on each payment call.
            val wxapi: IWXAPI = WXAPIFactory.createWXAPI(
                context,
                DhbApplication.WXAPPID, true
            )
            val req = PayReq()
            req.appId = appid
            req.partnerId = partnerid
            req.prepayId = prepayid
            req.packageValue = packageValue
            req.nonceStr = noncestr
            req.timeStamp = timestamp
            req.sign = sign
            // The boolean result of sendReq is discarded here, so the caller cannot tell whether
            // the request reached WeChat.
            wxapi.sendReq(req)
        } catch (e: Exception) {
        }
    }

    /**
     * 注册APP
     *
     * @param context
     */
    @JvmStatic
    fun registerApp(context: Context?) {
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(
            context,
            DhbApplication.WXAPPID, true
        )
        wxapi.registerApp(PreferenceUtils.getString(context, DhbApplication.WXAPPID))
        // Stored so that sendAuthRequest can check whether WeChat is installed and send its login
        // request through this same api.
        RedPackManager2.getInstance().setWxApi(wxapi)
    }

    /**
     * 微信授权登录。
     *
     * @param context
     */
    @JvmStatic
    fun sendAuthRequest(context: Context?) {
        if (RedPackManager2.getInstance().isWxAppInstalled()) {
            val req = SendAuth.Req()
            //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            req.scope = "snsapi_userinfo"
            //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加session进行校验
            req.state = "wechat_sdk_demo"
            RedPackManager2.getInstance().sendReq(req)
        } else {
            if (context != null) {
                // The string is read through AppConfig.appContext, not the caller's context, which is
                // only used to show the toast.
                ToastUtil.show(context, AppConfig.appContext.getString(R.string.qingxianan_h8a))
            }
        }
    }

    /**
     * Copied into every WXLaunchMiniProgram request, so callers set it before launchMiniProgram to
     * change the requested mini-program type.
     */
    @JvmStatic
    var miniprogramType = 0;

    /**
     * 唤起微信小程序地址。
     *
     * @param userName 原始ID
     * @param path     小程序的路径
     * @return 请求是否发送成功
     */
    @JvmStatic
    fun launchMiniProgram(userName: String?, path: String?): Boolean {
        // Unlike the other methods, this uses the application instance instead of a caller context
        // and registers the app id itself on every call.
        val appId = DhbApplication.WXAPPID
        val api: IWXAPI = WXAPIFactory.createWXAPI(
            DhbApplication.instance, appId
        )
        api.registerApp(appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = miniprogramType
        return api.sendReq(req)
    }
}
