/*
 * Lists WebView type options in a single-select popup, with the given model passed as the current
 * choice, and hands the pick to WebViewTypeSelector.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import java.util.ArrayList
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class WebViewTypePopup internal constructor(
    activity: FragmentActivity,
    list: ArrayList<DHBOptionModel>,
    model: DHBOptionModel,
    callback: WebViewTypeSelector
) :
    DHBListSelectSinglePopup<DHBOptionModel>(
        activity,
        "WebView类型切换",
        list,
        model,
        callback
    ) {
    /**
     * Rows show the option's text; the boolean applied on selection is parsed from the option's
     * value.
     */
    override fun getItemText(item: DHBOptionModel): String {
        return item.text
    }
}
