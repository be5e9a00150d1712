/*
 * Lists mini program environment options in a single-select popup, with the given model passed as
 * the current choice, and hands the pick to MiniProgramTypeSelector.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import java.util.ArrayList
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class MiniProgramTypePopup internal constructor(
    activity: FragmentActivity,
    list: ArrayList<DHBOptionModel>,
    model: DHBOptionModel,
    callback: MiniProgramTypeSelector
) :
    DHBListSelectSinglePopup<DHBOptionModel>(
        activity,
        "小程序环境切换",
        list,
        model,
        callback
    ) {
    /**
     * Rows show the option's text; the value applied on selection is read separately by the
     * selector.
     */
    override fun getItemText(item: DHBOptionModel): String {
        return item.text
    }
}
