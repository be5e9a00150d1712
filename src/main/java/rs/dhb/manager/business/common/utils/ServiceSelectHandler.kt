/*
 * Routes a pick from the service list. Entries containing the view-config or restore-default
 * phrases open those dialogs. Any other entry is reduced to a known service key and handed to
 * DebugTestViewHelper.switchService together with the full entry text. The popup is closed before
 * any branch runs.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class ServiceSelectHandler(private val activity: FragmentActivity) : Function2<DHBListSelectSinglePopup<String>, String, Unit> {
    
    override fun invoke(popup: DHBListSelectSinglePopup<String>, content: String) {
        popup.dismiss()
        
        when {
            // These are matched by substring, so these phrases take precedence over any service
            // key that the same entry might contain.
            content.contains("查看当前配置") -> {
                DebugTestViewHelper.showCurrentConfig(activity)
            }
            content.contains("恢复默认配置") -> {
                DebugTestViewHelper.showRestoreDefaultConfirm(activity)
            }
            else -> {
                handleServiceSelection(content)
            }
        }
    }
    
    private fun handleServiceSelection(selectedService: String) {
        // "dhbfront-mobile-pay" is checked before "dhbfront-mobile", which it contains
        val service = when {
            selectedService.contains("dhbfront-manager-mobile") -> "dhbfront-manager-mobile"
            selectedService.contains("dhb168-passport") -> "dhb168-passport"
            selectedService.contains("dhb168-api") -> "dhb168-api"
            selectedService.contains("dhbfront-mobile-pay") -> "dhbfront-mobile-pay"
            selectedService.contains("dhbfront-mobile") -> "dhbfront-mobile"
            selectedService.contains("bff-warehouse") -> "bff-warehouse"
            selectedService.contains("bff-user") -> "bff-user"
            selectedService.contains("bff-payment") -> "bff-payment"
            selectedService.contains("bff-order") -> "bff-order"
            selectedService.contains("dhbsrv-print") -> "dhbsrv-print"
            else -> ""
        }
        
        // Entries matching no key are ignored silently, so a new service needs its own branch
        // above or picking it does nothing.
        if (service.isNotEmpty()) {
            DebugTestViewHelper.switchService(activity, service, selectedService)
        }
    }
}
