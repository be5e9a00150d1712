/*
 * Re-establishes a login when the server's host configuration for a company changes.
 * loadDomainConfig stores the company id, then fetches and validates the hosts. If they changed,
 * resetSession clears the stored skeys and requests the login config; the KeyFetchCallback reply
 * then supplies a key that loginWithStoredDomain uses to encrypt domainLoginPassword and post the
 * login. State passes between these steps through the preference keys domain_lg_c and domain_lg_a
 * and the in-memory password, so those must be set before the key reply arrives.
 */
package com.rs.dhb.tools.okhttp.domain

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.config.C
import com.rs.dhb.login.activity.LoginActivity
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.utils.CryptoUtils
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.util.ApiConstants
import com.zenvidex.dhbplugin.util.DeviceInfo
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.umeng.commonsdk.statistics.common.DeviceConfig
import io.reactivex.functions.Action
import com.rs.dhb.tools.okhttp.ApiClient

object LoginHelper {

    /** The last login's password, kept in memory only for the re-login after a domain change. */
    @JvmField
    var domainLoginPassword = ""

    /**
     * Runs the action and catches any Exception after printing its stack trace, so a failing step
     * does not propagate to the caller.
     */
    @JvmStatic
    fun runSafely(
        activity: Activity,
        errTitle: String?,
        errContent: String?,
        action: Action
    ) {
        try {
            action.run()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadDomainConfig(activity: Activity, companyId: String, action: Action) {

        // The company id is saved before the request so loginWithStoredDomain can read it back
        // later in this flow, even if the hosts request then fails.
        PreferenceUtils.putString(activity, "domain_lg_c", companyId)
        ApiClient.passportApi.getHosts(companyId)
            .convertOnMainThread()
            .doFinally { LoadingDialog.dismiss() }
            .doOnNext {
                // A model rejected by isModelUsable becomes an error, so it takes the error branch
                // below and is never applied.
                if (!DomainManager.isModelUsable(it)) {
                    throw IllegalArgumentException("域名配置错误")
                }
            }
            .subscribe({
                // The hosts are applied and broadcast before branching; when nothing changed the
                // caller's action runs directly, otherwise the session is reset and a re-login
                // started instead of the action.
                var isChanged = DomainManager.updateDomains(it)
                DomainChangeForSubProcess.broadcastDomain(it)

                if (!isChanged) {
                    action.run()
                } else {
                    resetSession(activity)
                }
            }, {
                // On any failure the error is logged and reported with the company id, then the
                // stored keys are cleared and LoginActivity is opened.
                ErrorReporter.logError(it)
                reportHostsError(activity, companyId)
                clearSessionAndGoLogin(activity)
            })
    }

    private fun fetchCompanyId(activity: Activity, skey: String, action: Action) {
        LoadingDialog.show(
            activity,
            activity.getString(R.string.jiazaizhong_kh6)
        )
        val httpUrl = C.BaseUrl
        val params = mapOf(
            "skey" to skey,
            "version" to ApiConstants.VERSION
        )

        // Requests to C.BaseUrl share this shape: c and a select the call, and val carries all
        // parameters as one JSON string.
        val valMap = mapOf(
            "c" to "DingHuo",
            "a" to "getCompanyID",
            "val" to JsonUtils.mapToJsonString(params)
        )
        // Only a company_id that arrives as an Int moves on to loadDomainConfig; a missing value
        // or one of any other type ends the flow here.
        ZenviDexNet.doPostWithHandleError(
            activity,
            { requestcode, data ->
                // 根据串码获取配置
                val jsonVal = JsonUtils.getJsonValue(data.toString(), "data", "company_id")

                (jsonVal as? Int)?.let {
                    loadDomainConfig(activity, it.toString(), action)
                }
            },
            httpUrl,
            2084,
            valMap
        )
    }

    private fun requestLoginConfig(activity: Activity) {
        val networkCallback = KeyFetchCallback(activity)
        // Requires DomainManager.hosts2 to be non-null; the reply to request code 505 goes to
        // KeyFetchCallback, which continues the re-login.
        val url = DomainManager.hosts2!![DomainKeys.PASSPORT_HOST_KEY] + "/login/mConf"
        ZenviDexNet.doGet(activity, networkCallback, url, 505)
    }

    @JvmStatic
    fun requestChooseCompany(activity: Activity, networkCallBack: NetworkCallback, skey: String, companyID: String) {
        val httpUrl = C.BaseUrl
        // linkedMapOf keeps insertion order, so the fields are iterated in the order listed when
        // serialized.
        val jsonMap = linkedMapOf<String, String?>(
            "skey" to skey,
            "company_id" to companyID,
            "action" to "noSkey",
            "equipment_systerm" to "android",
            "equipment_mode" to DeviceInfo.getModel(),
            "equipment_version" to DeviceInfo.getSystemVersion(),
            "equipment_uuid" to DeviceConfig.getAndroidId(DhbApplication.instance),
            "app_version" to AppConfig.getVersionName()
        )
        val valMap = linkedMapOf<String, String?>(
            "c" to "DingHuo",
            "a" to "chooseCompany",
            "val" to JsonUtils.mapToJsonString(jsonMap)
        )
        ZenviDexNet.doPostWithHandleError(activity, networkCallBack, httpUrl, 555, valMap)
    }

    @SuppressLint("CheckResult")
    private fun reportHostsError(activity: Activity, companyID: String) {
        val params = mapOf(
            "companyID" to companyID,
            "content" to "请求url错误"
        )
        // Errors from this report are only logged, and nothing in the login flow waits on its
        // result.
        ApiClient.passportApi.reportEvent(params)
            .convertOnMainThread()
            .subscribe({
                "reportHostsError: ${JsonUtils.toJson(it)}"
            }, {
                ErrorReporter.logError(it)
            })
    }

    /**
     * Clears both skeys in preferences and in AppConfig, then requests the login config so the
     * user is logged in again without the login screen; clearSessionAndGoLogin does the same
     * clearing but opens LoginActivity instead.
     */
    private fun resetSession(activity: Activity) {
        PreferenceUtils.putString(activity, "p_skey", null)
        PreferenceUtils.putString(activity, "p_mskey", null)
        AppConfig.skey = null
        AppConfig.mSKey = null
        requestLoginConfig(activity)
    }

    private fun clearSessionAndGoLogin(activity: Activity) {
        PreferenceUtils.putString(activity, "p_skey", null)
        PreferenceUtils.putString(activity, "p_mskey", null)
        AppConfig.skey = null
        AppConfig.mSKey = null
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    internal fun loginWithStoredDomain(activity: Activity, key: String, username: String, pass: String) {
        // This is the id last stored by loadDomainConfig and is handed to the result callback,
        // while the login request itself sends C.getCurrentCompanyId().
        val companyID = PreferenceUtils.getString(activity, "domain_lg_c")
        val networkCallback = LoginResultCallback(activity, companyID)

        // Arguments are passed as key, password, username to match login's parameter order.
        login(activity, networkCallback, key, pass, username)
    }

    internal fun chooseCompany(activity: Activity, skey: String, companyId: String) {
        // The CompanySelectCallback receives the same skey, so the reply is handled with the
        // session it was sent for.
        requestChooseCompany(activity, CompanySelectCallback(activity, skey), skey, companyId)
    }

    @JvmStatic
    fun login(
        activity: Activity,
        networkCallBack: NetworkCallback, key: String, mPassword: String, mUsername: String
    ) {
        val httpUrl = C.BaseUrl

        // The password is encrypted with the key from the login-config reply, so a login needs
        // that key first; the username is sent unencrypted.
        val encryptedPassword = CryptoUtils.encrypt(mPassword, key)

        val jsonMap = linkedMapOf<String, String?>(
            "accounts_name" to mUsername,
            "accounts_pass" to encryptedPassword,
            "action" to "noSkey",
            "source_device" to "android",
            "mac_device" to DeviceInfo.getMacAddress(activity.applicationContext),
            "company_id" to C.getCurrentCompanyId(),
            "equipment_systerm" to "android",
            "equipment_mode" to DeviceInfo.getModel(),
            "equipment_version" to DeviceInfo.getSystemVersion(),
            "equipment_uuid" to DeviceConfig.getAndroidId(DhbApplication.instance),
            "app_version" to AppConfig.getVersionName()
        )

        val valMap = linkedMapOf<String, String?>(
            "c" to "DingHuo",
            "a" to "getSkeyValue",
            "val" to JsonUtils.mapToJsonString(jsonMap)
        )

        // Unlike the other posts here this uses doPostNoHandleError, with request code 504,
        // leaving the reply to networkCallBack.
        ZenviDexNet.doPostNoHandleError(activity, networkCallBack, httpUrl, 504, valMap)
    }
}
