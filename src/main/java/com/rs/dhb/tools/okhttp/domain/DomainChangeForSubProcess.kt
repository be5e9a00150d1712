/*
 * Relays a DomainModel to the ":manager" process. broadcastDomain puts the model into an implicit
 * broadcast, registerForProcess registers a receiver only in that process, and onReceive passes
 * the model to DomainManager.updateDomains. The model crosses processes as a Serializable extra,
 * so the receiving process updates its DomainManager from its own copy.
 */
package com.rs.dhb.tools.okhttp.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import com.netease.nimlib.sdk.util.NIMUtil
import com.rs.dhb.base.app.DhbApplication
import com.zenvidex.dhbplugin.json.JsonUtils

class DomainChangeForSubProcess: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action == DOMAIN_CHANGE_ACTION) {
            val model = intent?.getSerializableExtra("domain")
            // A missing extra, or one of another type, gives null and the broadcast is ignored.
            var domain = if (model is DomainModel) model else null
            if (domain == null) return

            Log.d(LOG_TAG + "_TEST", "onReceive: ${JsonUtils.toJson(domain)}")
            // Only IllegalArgumentException from updateDomains is caught and logged; any other
            // exception escapes onReceive.
            try {
                DomainManager.updateDomains(domain)
            } catch (e: IllegalArgumentException) {
                Log.e(LOG_TAG, "onReceive: ${e.message}")
            }
        }
    }

    companion object {
        const val DOMAIN_CHANGE_ACTION = "com.rs.maitengtiyu.com.DomainChangeBroadcast"

        // 在子进程中使用（如 :manager 进程）
        fun registerForProcess(application: DhbApplication) {
            // Each call registers a new receiver, so calling this twice in the manager process
            // would apply every update twice.
            val currentProcessName = NIMUtil.getProcessName(application)
            Log.d(LOG_TAG, "Registering broadcast in process: $currentProcessName")

            // 只在特定进程注册接收器
            if (currentProcessName == "com.rs.maitengtiyu.com:manager") {
                val filter = IntentFilter(DOMAIN_CHANGE_ACTION)
                // From TIRAMISU on, the flag overload is used; RECEIVER_NOT_EXPORTED keeps
                // broadcasts from other apps out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    application.registerReceiver(DomainChangeForSubProcess(), filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    application.registerReceiver(DomainChangeForSubProcess(), filter)
                }
            }
        }

        /**
         * 发送域名变化广播
         */
        @JvmStatic
        fun broadcastDomain(domainModel: DomainModel) {
            val intent = Intent(DOMAIN_CHANGE_ACTION)
            intent.putExtra("domain", domainModel) // DomainModel 需实现 Serializable
            DhbApplication.instance.sendBroadcast(intent)
        }
    }
}
