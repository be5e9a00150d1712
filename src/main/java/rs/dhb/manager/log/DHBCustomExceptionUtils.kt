/*
 * Reports order-flow events to Bugly as caught exceptions instead of crashes. Each public report
 * method checks isEnabled, calls logCommon to log the current account and company, then wraps its
 * message in a DHBBuglyLog subclass and posts it through CrashReport.postCatchedException. The
 * account and company values are read from SessionState and MHomeActivity statics at the moment of
 * each call.
 */
package rs.dhb.manager.log

import android.util.Log
import app.session.SessionState
import com.google.gson.Gson
import com.zenvidex.dhbplugin.json.JsonUtils
import com.tencent.bugly.crashreport.CrashReport
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.home.model.ManagerSystemInfoResult

object DHBCustomExceptionUtils {

    private val TAG = DHBCustomExceptionUtils::class.java.simpleName

    private fun logCommon() {
        Log.e(TAG, "---------------------自定义异常-----------------")
        // Any field is null when no account or system info is loaded; the map keeps those null
        // entries rather than failing.
        val map = mapOf(
            "accounts_id" to SessionState.accountInfo?.accounts_id,
            "accounts_name" to SessionState.accountInfo?.accounts_name,
            "company_id" to SessionState.accountInfo?.company_id,
            "company_name" to MHomeActivity.managerSystemInfo?.company_info?.system_name
        )
        val tag = "logCommon"
        "$tag: ${JsonUtils.toJson(map)}".logE()
    }

    fun reportH5HomeUrl(url: String) {
        if (!isEnabled()) {
            return
        }
        logCommon()
        val tag = "logH5HomeUrl"
        "$tag: $url".logE()
        val log = H5HomeUrlDHBLog("订货单 H5首页URL: $url")
        CrashReport.postCatchedException(log)
    }

    fun reportOrderFilterResult(screen_order_map: Map<String, String>) {
        if (!isEnabled()) {
            return
        }
        logCommon()

        // Gson turns the filter map into a JSON object, so the same string goes to logcat and to
        // the report.
        val str = Gson().toJson(screen_order_map)

        val tag = "logMOrderFilterRes"
        "$tag: $str".logE()
        val log = MOrderFilterResApiDHBLog("订货单列表-筛选结果: $str")
        CrashReport.postCatchedException(log)

    }

    fun reportOrderListRequest() {
        if (!isEnabled()) {
            return
        }
        logCommon()

        val log = MOrderListReqApiDHBLog("订货单列表: c=OrderManager&a=getOrdersList")

        CrashReport.postCatchedException(log)

    }

    fun reportSynReturns() {
        if (!isEnabled()) {
            return
        }
        logCommon()

        val log = SynReturnsApiDHBLog("退货单提交: c=SynManager&a=synReturns")

        CrashReport.postCatchedException(log)

    }

    /**
     * Returns true unconditionally, so every report method currently runs in full.
     */
    fun isEnabled(): Boolean {
        return true
    }


}
