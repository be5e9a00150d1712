/*
 * A single-choice list popup with a fixed title that shows each string option unchanged and passes
 * the chosen one to the given PrivacyOptionHandler.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

internal class PrivacyTrackingListPopup(
    activity: FragmentActivity,
    options: List<String>,
    onOptionSelected: PrivacyOptionHandler
) : DHBListSelectSinglePopup<String>(
    activity,
    "隐私追踪管理器测试",
    options,
    null,
    onOptionSelected
) {

    override fun getItemText(item: String): String = item
}
