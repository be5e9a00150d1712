/*
 * Shows the debug labels in a single-select list with no preselected option, using each label as
 * its own text, and passes the pick to DebugMenuItemHandler.
 */
package rs.dhb.manager.business.common.utils

import androidx.fragment.app.FragmentActivity
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class DebugToolsPopup internal constructor(
    activity: FragmentActivity, list: List<String>,
    callback: DebugMenuItemHandler
) :
    DHBListSelectSinglePopup<String>(activity, "DEBUG Tools Popup", list, null, callback) {
    override fun getItemText(item: String): String {
        return item
    }
}
