/*
 * Resets the domain setup to defaults for the current environment once the confirm popup is
 * accepted. A fresh DomainModel keeps only the current env code, is applied through DomainManager,
 * then broadcast through DomainChangeForSubProcess.
 */
package rs.dhb.manager.business.common.utils

import com.rs.dhb.tools.okhttp.domain.DomainChangeForSubProcess
import com.rs.dhb.tools.okhttp.domain.DomainManager
import com.rs.dhb.tools.okhttp.domain.DomainModel
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBConfirmPopup

internal class RestoreDefaultConfigHandler private constructor() :
    Function1<DHBConfirmPopup, Unit> {
    fun restoreDefaultConfig(popup: DHBConfirmPopup) {
        try {
            // Only the env code is copied; every other field keeps the default of a new
            // DomainModel.
            val model = DomainModel()
            model.setEnvCode(DomainManager.domainModel.getEnvCode())

            // 实现恢复默认配置的逻辑
            DomainManager.updateDomains(model)
            // Sent after the local update, so if updateDomains throws, no broadcast goes out.
            DomainChangeForSubProcess.broadcastDomain(model)

            ToastUtil.show("已恢复为默认配置")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("恢复失败: " + e.message)
        }
        // Outside the try, so the popup closes whether the reset succeeded or failed.
        popup.dismiss()
    }

    override fun invoke(popup: DHBConfirmPopup): Unit {
        return restoreDefaultConfig(popup)
    }

    companion object {
        val instance: RestoreDefaultConfigHandler =
            RestoreDefaultConfigHandler()
    }
}
