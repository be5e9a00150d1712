/*
 * A single-choice list popup with a fixed title that shows each string option as is and hands the
 * picked one to TransparentWebViewHandler.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

internal class TransparentListPopup(
    activity: FragmentActivity,
    options: List<String>,
    onOptionSelected: TransparentWebViewHandler
) : DHBListSelectSinglePopup<String>(
    activity,
    "透明Activity演示选项",
    options,
    null,
    onOptionSelected
) {

    override fun getItemText(item: String): String = item
}
