/*
 * Single-choice popup over plain strings for paper specs; each item is shown as its own text and
 * the pick goes to the callback.
 */
package rs.dhb.manager.business.print.activity

import android.app.Activity

import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class PaperSpecSelectPopup(
    activity: Activity, title: String, items: List<String>, selectedItem: String?,
    onItemClick: Function2<DHBListSelectSinglePopup<String>, String, Unit>
) : DHBListSelectSinglePopup<String>(
    activity, title, items, selectedItem, onItemClick
) {

    override fun getItemText(model: String): String {
        return model
    }
}
