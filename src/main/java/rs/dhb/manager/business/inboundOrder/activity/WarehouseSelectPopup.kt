/*
 * Single-choice popup for warehouse filter options. It builds on the single-select list base with
 * a fixed title and uses each option's stock_name, converted with toString(), as the row label.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.content.Context
import com.rs.dhb.tools.okhttp.response.WarehouseFilterModel
import rs.dhb.manager.view.popup.DHBListSelectSinglePopup

class WarehouseSelectPopup(
    context: Context,
    beans: List<WarehouseFilterModel>,
    selected: WarehouseFilterModel?,
    callback: (DHBListSelectSinglePopup<WarehouseFilterModel>, WarehouseFilterModel) -> Unit
) : DHBListSelectSinglePopup<WarehouseFilterModel>(context, "选择入库仓库", beans, selected, callback) {

    override fun getItemText(item: WarehouseFilterModel): String {
        return item.stock_name.toString()
    }
}
