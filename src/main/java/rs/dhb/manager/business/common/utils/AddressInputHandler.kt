/*
 * Checks an address typed into a single-line input popup and applies it as the host of the
 * selected service. Blank or malformed input only shows a toast, which leaves the popup open so
 * the user can correct it.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

class AddressInputHandler(
    private val activity: FragmentActivity,
    private val selectedService: String,
    private val selectedServiceOption: String
) : Function2<DHBSingleLimitInputPopup, String, Unit> {
    
    override fun invoke(popup: DHBSingleLimitInputPopup, customAddress: String) {
        if (customAddress.isBlank()) {
            ToastUtil.show("请输入有效的地址")
            return
        }
        if (!DebugTestViewHelper.isValidAddress(customAddress)) {
            ToastUtil.show("地址格式不正确，请输入如: 192.168.0.237:7001")
            return
        }
        val finalAddress = if (!customAddress.startsWith("http")) {
            "http://$customAddress"
        } else {
            customAddress
        }
        DebugTestViewHelper.applyServiceHost(activity, selectedService, finalAddress, selectedServiceOption)
        popup.dismiss()
    }
}
