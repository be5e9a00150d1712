/*
 * Single-choice popup for inbound order status options. It builds on the single-select list base
 * with a fixed title and uses each option's text field as its row label.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.content.Context
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class InboundStatusSelectPopup(
    context: Context,
    beans: List<DHBOptionModel>,
    selected: DHBOptionModel?,
    callback: (DHBListSelectSinglePopup<DHBOptionModel>, DHBOptionModel) -> Unit
) : DHBListSelectSinglePopup<DHBOptionModel>(context, "选择审核状态", beans, selected, callback) {
    override fun getItemText(item: DHBOptionModel): String {
        return item.text
    }
}
