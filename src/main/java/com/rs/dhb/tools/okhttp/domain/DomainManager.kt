/*
 * Holds the shared domainModel of env code and host map, which init must set before other members
 * read it. init restores it from the "domain" preference, and updateDomains rebuilds and saves it.
 * Both end by copying three hosts into C's base URLs.
 */
package com.rs.dhb.tools.okhttp.domain

import com.google.gson.Gson
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.config.C
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.util.ToastUtil

object DomainManager {

    lateinit var domainModel: DomainModel

    fun isValidEnvCode(envCode: String?): Boolean {
        val envNames = ENV.values().map { it.name }
        return envNames.contains(envCode)
    }

    fun isModelUsable(model: DomainModel?): Boolean {
        // Usable only when the env code names an ENV constant and the host map has entries; a null
        // model fails.
        return isValidEnvCode(model?.envCode) && !model?.hosts.isNullOrEmpty()
    }

    @JvmStatic
    val hosts2: MutableMap<String, String>?
        get() = domainModel.hosts

    @JvmStatic
    fun init(application: DhbApplication) {
        DomainChangeForSubProcess.registerForProcess(application)
        // Missing, null or unparsable stored JSON yields an empty model instead of failing.
        val storedModel = try {
            Gson().fromJson(PreferenceUtils.getString(DhbApplication.instance, "domain"), DomainModel::class.java)
                ?: DomainModel()
        } catch (exception: Exception) {
            DomainModel()
        }
        domainModel = storedModel.also {
            it.hosts = it.hosts ?: linkedMapOf()
            it.envCode = it.envCode.takeIf { code -> isValidEnvCode(code) }
                ?: ENV.online.name
        }

        try {
            // Stored hosts win; only an empty map is filled from the environment's defaults.
            if (domainModel.hosts.isNullOrEmpty()) {
                applyEnvHosts(ENV.valueOf(domainModel.envCode!!))
            } else {
                updateBaseUrls()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            ToastUtil.show("dynamic domain init err !")
        }
    }

    @JvmStatic
    fun reset() {

    }

    private fun applyEnvHosts(env: ENV) {
        // Each table key gets that environment's address, or an empty string if the environment
        // has none.
        DomainConfig.domainMap.forEach { (key, value) ->
            domainModel.hosts!![key] = value[env] ?: ""
        }

        updateBaseUrls()
    }

    private fun updateBaseUrls() {
        C.BaseUrl = domainModel.hosts!![DomainKeys.API_HOST_KEY] + "/api.php"
        C.H5Url = domainModel.hosts!![DomainKeys.MOBILE_HOST_KEY]
        C.WeChatPayUrl = domainModel.hosts!![DomainKeys.DEPRECATED_STORE_HOST_KEY]
    }

    /**
     * @return true表示环境发生变化
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun updateDomains(newDomains: DomainModel): Boolean {
        if (!isValidEnvCode(newDomains.envCode)) {
            throw IllegalArgumentException("envCode is not exist")
        }

        val oldEnvCode = ENV.valueOf(newDomains.envCode!!)
        val newSavedHosts = newDomains.hosts
        "Updating server environment to: ${newDomains.envCode}"
        domainModel.hosts!!.clear()
        applyEnvHosts(oldEnvCode)
        // Supplied hosts replace defaults key by key; omitted keys keep the environment default.
        newSavedHosts?.takeIf { it.isNotEmpty() }?.let {
            for (entry in it) {
                domainModel.hosts!![entry.key] = entry.value
            }

            updateBaseUrls()
        }
        // Checked before envCode is overwritten: switching codes gives true, resending the current
        // code with new hosts gives false.
        val isServerEnvChanged = domainModel.envCode != newDomains.envCode

        domainModel.envCode = newDomains.envCode

        // 保存
        PreferenceUtils.putString(DhbApplication.instance, "domain", Gson().toJson(domainModel))

        return isServerEnvChanged
    }

}
