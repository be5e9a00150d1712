package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

/**
 * List popup of popup types, titled "选择弹窗类型"; picks go to the option handler (CommonPopupOptionHandler).
 */
class CommonPopupTypePopup(
    context: FragmentActivity,
    types: ArrayList<String>,
    optionHandler: (DHBListSelectSinglePopup<String>, String) -> Unit
) : DHBListSelectSinglePopup<String>(
    context, "选择弹窗类型", 
    types, null, optionHandler
) {
    /**
     * Each item string is used as its display text unchanged.
     */
    override fun getItemText(item: String): String {
        return item
    }
}
