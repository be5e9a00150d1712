/*
 * Handles a pick from a list of host choices for one service. The popup is closed first. The pick
 * then either shows the current host, opens free-text host input, or is applied as the service's
 * new host.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class CustomHostSelectHandler(
    private val selectedServiceHost: String,
    private val activity: FragmentActivity,
    private val selectedService: String,
    private val selectedServiceOption: String
) : Function2<DHBListSelectSinglePopup<String>, String, Unit> {
    
    override fun invoke(popup: DHBListSelectSinglePopup<String>, customHost: String) {
        popup.dismiss()
        
        when {
            // Entries prefixed with 当前: only report the stored host in a toast and change nothing.
            customHost.startsWith("当前:") -> {
                ToastUtil.show("当前Host: $selectedServiceHost")
            }
            customHost == "自定义输入" -> {
                DebugTestViewHelper.showCustomHostInput(activity, selectedService, selectedServiceOption)
            }
            else -> {
                val finalHost = if (customHost.startsWith("http")) {
                    customHost
                } else {
                    "http://$customHost"
                }
                DebugTestViewHelper.applyServiceHost(activity, selectedService, finalHost, selectedServiceOption)
            }
        }
    }
}
