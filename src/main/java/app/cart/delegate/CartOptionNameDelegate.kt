/*
 * Binds the row for one option of a goods item. The option name is set first, followed by the same
 * swipe, remark and delete, quantity, price and units, remark and promotion steps used for
 * ordinary goods rows.
 */
package app.cart.delegate

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 属性名称 Delegate
 */
class CartOptionNameDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    fun bind(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        bindOptionName(helper, item)
        bindSwipeLayout(helper, item)
        bindRemarkAndDelete(helper, item)
        bindNumberInput(helper, item)
        bindPriceAndUnits(helper, item)
        bindRemark(helper, item)
        bindPromotionInfo(helper, item)
    }

    private fun bindOptionName(holder: BaseViewHolder?, item: MOnlineCartGoodsItem?) {
        // A null item or a null options_name shows an empty string.
        holder?.getView<TextView>(R.id.optionNameTv)?.text = item?.options_name.orEmpty()
    }


}
