/*
 * Single-choice popup for inbound type options. It builds on the single-select list base with a
 * fixed title and uses each option's text field as its row label.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.content.Context
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class InboundTypeSelectPopup(
    context: Context,
    beans: List<DHBOptionModel>,
    selected: DHBOptionModel?,
    callback: (DHBListSelectSinglePopup<DHBOptionModel>, DHBOptionModel) -> Unit
) : DHBListSelectSinglePopup<DHBOptionModel>(context, "选择入库类型", beans, selected, callback) {
    override fun getItemText(item: DHBOptionModel): String {
        return item.text
    }
}
