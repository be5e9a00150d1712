/*
 * Switches the WebView type from the picked option. The value is read as a boolean, applied
 * through DebugTestViewHelper, confirmed with a toast, and then the popup closes. invoke on the
 * shared instance forwards here.
 */
package rs.dhb.manager.business.common.utils

import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

internal class WebViewTypeSelector private constructor() : Function2<DHBListSelectSinglePopup<DHBOptionModel>, DHBOptionModel, Unit> {
    fun onWebViewTypeSelected(
        popup: DHBListSelectSinglePopup<DHBOptionModel>,
        check: DHBOptionModel
    ) {
        // toBoolean gives true only for "true" in any letter case, so "TRUE" selects true while
        // "1" or "yes" select false; a null valueUp throws.
        val useX5WebView =
            check.valueUp!!.toBoolean()
        DebugTestViewHelper.applyWebViewType(useX5WebView)
        ToastUtil.show("WebView类型已切换为: " + check.text)
        popup.dismiss()
    }

    override fun invoke(
        dhbListSelectSinglePopup: DHBListSelectSinglePopup<DHBOptionModel>,
        dhbOptionModel: DHBOptionModel
    ): Unit {
        return onWebViewTypeSelected(
            dhbListSelectSinglePopup,
            dhbOptionModel
        )
    }

    companion object {
        val instance: WebViewTypeSelector = WebViewTypeSelector()
    }
}
