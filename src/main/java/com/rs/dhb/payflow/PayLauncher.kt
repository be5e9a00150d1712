/*
 * Launches payments. It turns AlipayPara fields into a percent-encoded query string for
 * AlipayPayTask, opens Alipay or WeChat mini programs with a server payload, and signs parameter
 * maps for the WeChat cashier pages. It also reads the result extras of an Intent returned for
 * request code 2001. Launch failures for the mini apps are caught and printed, so callers get no
 * error.
 */
package com.rs.dhb.payflow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.pay.model.AlipayResult
import com.rs.dhb.pay.model.PayMethodsResult
import com.rs.dhb.pay.wechat.WechatPayTask
import com.rs.dhb.pay.wechat.WechatPayUtils
import com.rs.dhb.payflow.alipay.AlipayPayTask
import com.rs.dhb.utils.sign.SignUtils
import com.rs.dhb.web.js.AlipayResultListener
import com.zenvidex.dhbplugin.json.JsonUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlin.jvm.JvmStatic

/**
 * 支付辅助工具类。
 * 主要负责拉起微信、支付宝等不同类型的支付窗口/小程序，以及支付结果的解析。
 */
object PayLauncher {

    /**
     * Percent-encodes the value as UTF-8 when asked. If that encoding is unsupported, the raw
     * value is appended instead.
     */
    private fun buildQueryPair(
        key: String,
        value: String?,
        enablePercentEncode: Boolean
    ): String {
        val builder = StringBuilder()
        builder.append(key)
        builder.append("=")
        if (enablePercentEncode) {
            builder.append(
                try {
                    URLEncoder.encode(value, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    value
                }
            )
        } else {
            builder.append(value)
        }
        return builder.toString()
    }

    /**
     * Joins every entry as key=value, with & between pairs and none after the last. The map needs
     * at least one entry, because an empty map makes the last index -1 and throws. Example: {a=1,
     * b=x y} gives a=1&b=x+y, in the map's iteration order.
     */
    private fun buildQueryString(params: Map<String, String>): String {
        val keyList = ArrayList<String>(params.keys)
        val builder = StringBuilder()
        for (i in 0 until keyList.size - 1) {
            val key = keyList[i]
            builder.append(buildQueryPair(key, params[key], true))
            builder.append("&")
        }
        val key = keyList[keyList.size - 1]
        builder.append(buildQueryPair(key, params[key], true))
        return builder.toString()
    }

    /**
     * A HashMap, so the pairs in the query string come in HashMap iteration order, not in the
     * order they are put here.
     */
    private fun buildAlipayParams(para: AlipayResult.AlipayPara) = HashMap<String, String>().apply {
        put("app_id", para.app_id)
        put("biz_content", para.biz_content)
        put("charset", para.charset)
        put("format", para.format)
        put("method", para.method)
        put("notify_url", para.notify_url)
        put("sign_type", para.sign_type)
        put("timestamp", para.timestamp)
        put("version", para.version)
        put("sign", para.sign)
    }

    @JvmStatic
    fun parseAlipayResult(requestCode: Int, resultCode: Int, data: Intent): Pair<Int, String?>? {
        // Only request code 2001 with RESULT_OK yields a pair, and any other combination returns
        // null. A missing retCode extra reads as 10001.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            val retCode = data.getIntExtra("retCode", 10001)
            val retErrmsg = data.getStringExtra("retErrmsg")
            // These three extras are read and discarded. Only retCode and retErrmsg reach the
            // caller.
            data.getStringExtra("orderId")
            data.getStringExtra("trxStatus")
            data.getStringExtra("trxErrmsg")
            return retCode to retErrmsg
        }
        return null
    }

    @JvmStatic
    fun launchAlipayMiniApp(tppayResponseBody: String) {
        try {
            // The body is encoded twice: once as the payinfo value, then again so the whole
            // payinfo=... string travels as one query parameter. Example: a=b becomes
            // payinfo=a%3Db, then payinfo%3Da%253Db.
            val from = URLEncoder.encode(
                "payinfo=" + URLEncoder.encode(
                    tppayResponseBody,
                    "UTF-8"
                ), "UTF-8"
            )
            // appId 为支付宝小程序 ID
            val urlScheme = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/index/index&thirdPartSchema=${URLEncoder.encode("appscheme://com.rs.dhb", "UTF-8")}&query=$from"
            val alipayIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme))
            alipayIntent.addCategory(Intent.CATEGORY_BROWSABLE)
            alipayIntent.component = null
            // With no current activity, the intent is simply not started.
            val activity = DhbApplication.instance.currentActivity?.get()
            activity?.startActivity(alipayIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun launchWechatMiniProgram(tppayResponseBody: String) {
        try {
            val tppayMiniProgramMap = JsonUtils.parseStringMap(tppayResponseBody)

            if (tppayMiniProgramMap != null && tppayMiniProgramMap.isNotEmpty()) {
                 // Pairs are joined as k=v without URL encoding. A null or empty parsed map
                 // launches nothing.
                 val queryList = tppayMiniProgramMap.entries.map { (k,v) -> "$k=$v"  }
                WechatPayUtils.launchMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/index/index?"+queryList.joinToString("&"))

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Throws(UnsupportedEncodingException::class)
    fun payWithAlipay(activity: Activity?, alipayPara: AlipayResult.AlipayPara, listener: AlipayResultListener?) {
        val queryString = buildQueryString(buildAlipayParams(alipayPara))
        AlipayPayTask(activity, listener).pay(queryString)
    }

    fun launchSubPackagePayMini(payMethod: PayMethodsResult.PayMethods, orderSN: String): Boolean {
        // mutableMapOf keeps insertion order, so the signed string reads
        // amount=…&order_sn=…&paytype_value=WECHAT_B2B_DIRECT&from=android&skey=…. The same map is
        // sent as JSON next to the signature.
        val m = mutableMapOf(
            "amount" to payMethod.shouldPay,
            "order_sn" to orderSN,
            "paytype_value" to "WECHAT_B2B_DIRECT",
            "from" to "android",
            "skey" to AppConfig.skey
        )
        val signature = SignUtils.sign(
            m.toMap().mapTo(ArrayList()) { (k, v) -> "$k=$v" }
                .joinToString("&"),
            "YOUR_SIGN_KEY"
        )
        val pagePath = "miniprogram_npm/@dhbmini/cash/weapp/subPackages/payment/pay?cryptoParams=${JsonUtils.mapToJsonString(m)}&signature=${signature}"
        return WechatPayUtils.launchMiniProgram(
            payMethod.mini_origin_id,
            pagePath
        )
    }

    /**
     * Launches only when mini_program_channel is 4, paytype_value is exactly
     * Zhongjin_Micro_Mini_Program and mini_origin_id is non-empty. Otherwise it returns false
     * without launching.
     */
    fun launchPaymentMiniProgram(payMethod: PayMethodsResult.PayMethods, orderSN: String): Boolean {
        // 检查支付方式是否存在且配置完整
        return if (
            payMethod.mini_program_channel != null &&
            payMethod.mini_program_channel == 4 &&
            payMethod.paytype_value == "Zhongjin_Micro_Mini_Program" &&
            payMethod.mini_origin_id?.isNotEmpty() == true
        ) {
            // Unlike launchSubPackagePayMini, this map sends payment_channel and has no
            // paytype_value or from entry.
            val m = mutableMapOf(
                "amount" to payMethod.shouldPay,
                "order_sn" to orderSN,
                "payment_channel" to payMethod.payment_channel,
                "skey" to AppConfig.skey
            )
            val signature = SignUtils.sign(
                m.toMap().mapTo(ArrayList()) { (k, v) -> "$k=$v" }
                    .joinToString("&"),
                "YOUR_SIGN_KEY"
            )
            val pagePath =
                "miniprogram_npm/@dhbmini/cash/weapp/pages/payment/pay/index?cryptoParams=${JsonUtils.mapToJsonString(m)}&signature=${signature}"
            WechatPayUtils.launchMiniProgram(
                payMethod.mini_origin_id,
                pagePath
            )
        } else {
            false
        }
    }

    fun openWechatPay(activity: Activity?, body: String?) {
        // Only the WechatPayTask constructor runs here, and no method is called on the instance.
        WechatPayTask(activity, body)
    }
}
