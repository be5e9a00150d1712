/*
 * Single-select list popup titled 选择要设置的服务. It shows each service option's text unchanged and
 * passes the pick to ServiceSelectHandler.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class ServiceHostPopup(
    context: FragmentActivity,
    serviceOptions: List<String>,
    optionHandler: ServiceSelectHandler,
) : DHBListSelectSinglePopup<String>(
    context, "选择要设置的服务",
    serviceOptions,
    null, optionHandler
) {
    override fun getItemText(item: String): String {
        return item
    }
}
