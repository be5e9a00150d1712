/*
 * A single-choice list popup whose title and selection callback come from the caller; getItemText
 * returns each string option exactly as given.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

/**
 * 自定义Host列表选择弹窗
 */
internal class ServiceHostListPopup(
    activity: FragmentActivity,
    options: List<String>,
    title: String,
    onItemSelected: (DHBListSelectSinglePopup<String>, String) -> Unit
) : DHBListSelectSinglePopup<String>(
    activity,
    title,
    options,
    null,
    onItemSelected
) {

    override fun getItemText(item: String): String = item
}
