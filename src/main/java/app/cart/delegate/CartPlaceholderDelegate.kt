/*
 * Supplies a delegate for placeholder rows whose bind step sets nothing, leaving the row as its
 * layout was inflated.
 */
package app.cart.delegate

import com.chad.library.adapter.base.BaseViewHolder
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 默认/Placeholder 商品 Delegate
 */
class CartPlaceholderDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    fun bindPlaceholder(helper: BaseViewHolder, item: MOnlineCartGoodsItem?) {

    }
}
