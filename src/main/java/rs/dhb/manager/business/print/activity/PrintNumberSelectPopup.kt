/*
 * Single-choice popup over (Int, String) pairs for print counts; only each pair's second value is
 * displayed, while the whole pair reaches the callback.
 */
package rs.dhb.manager.business.print.activity

import android.app.Activity

import kotlin.Pair

import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class PrintNumberSelectPopup(
    activity: Activity, title: String, items: List<Pair<Int, String>>,
    selectedItem: Pair<Int, String>?,
    onItemClick: Function2<DHBListSelectSinglePopup<Pair<Int, String>>, Pair<Int, String>, Unit>
) : DHBListSelectSinglePopup<Pair<Int, String>>(
    activity, title, items, selectedItem, onItemClick
) {

    override fun getItemText(model: Pair<Int, String>): String {
        return model.second
    }
}
