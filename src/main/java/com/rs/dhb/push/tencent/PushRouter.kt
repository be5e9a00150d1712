/*
 * Routes push intents that carry a data URI. handleIntent returns true when the caller may handle
 * the intent now. Otherwise it sends the user to login or to the provider chooser, stores a copy
 * in pendingIntent and returns false. dispatchPendingIntent is then called after login or
 * switching, and it starts the stored copy only when the stored company id matches the link's
 * companyId.
 */
package com.rs.dhb.push.tencent

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.login.activity.ChoiseProviderActivity
import com.rs.dhb.login.activity.LoginActivity
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.text.StringUtils
import kotlin.jvm.JvmStatic

/**
 * 推送路由分发器。
 * 负责处理收到的 Intent，并根据 URL 中携带的 companyId 决定是否需要跳转登录页或切换供应商，
 * 或者直接执行 Intent 跳转。
 */
object PushRouter {
    /**
     * Holds at most one deferred intent. A newer redirect overwrites it, and dispatchPendingIntent
     * clears it only after starting it.
     */
    @JvmStatic
    var pendingIntent: Intent? = null

    @JvmStatic
    fun handleIntent(intent: Intent, activity: Activity): Boolean {
        val url = intent.data
        if (url != null) {
            // The copy keeps only the action and data URI, so extras of the incoming intent are
            // not deferred.
            val i = Intent(intent.action, url)
            if (StringUtils.isEmpty(AppConfig.skey)) {
                pendingIntent = i
                val intentLogin = Intent(activity, LoginActivity::class.java)
                intentLogin.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intentLogin)
                return false
            } else {
                val companyId = PreferenceUtils.getString(DhbApplication.instance, "companyid")
                val companyIdPush = url.getQueryParameter("companyId")

                // With no stored company id, the intent proceeds at once. Example: a stored id of
                // 12 with a push companyId of 34 goes to the chooser, and so does a link with no
                // companyId, which reads as null.
                if (!StringUtils.isEmpty(companyId) && companyId != companyIdPush) {
                    //通知栏有companyId，和app当前companyId不一致，提示是否切换
                    val intentChoice = Intent(activity, ChoiseProviderActivity::class.java)
                    intentChoice.putExtra("isfirst", false)
                    intentChoice.putExtra("from", "push")
                    intentChoice.putExtra("company_id", companyIdPush)
                    intentChoice.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    activity.startActivity(intentChoice)
                    activity.finish()
                    pendingIntent = i;
                    return false
                } else {
                    return true
                }
            }
        }
        return true
    }

    @JvmStatic
    fun dispatchPendingIntent(context: Context) {
        pendingIntent?.let {
            val url = it.data
            if (url != null) {
                val companyId = PreferenceUtils.getString(DhbApplication.instance, "companyid")
                val companyIdPush = url.getQueryParameter("companyId")

                // Both absent (no stored company reads as "") also counts as equal here, so a link
                // without companyId runs when no company is stored.
                if (companyId.orEmpty() == companyIdPush.orEmpty()) {
                    context.startActivity(it)
                    pendingIntent = null
                }
            }
        }
    }
}
