/*
 * Binds a gift row the same way as the other goods rows except for the price. In place of the
 * shared price-and-units binding, the price view shows the item's cartGiftUnitPrice.
 */
package app.cart.delegate

import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.view.MCartBadgeHeadView
import rs.dhb.manager.view.MCartPriceTextView

/**
 * 赠品 Delegate
 */
class CartGiftDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    fun bind(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        helper.getView<MCartBadgeHeadView>(R.id.headView).bindItem(item)

        bindSwipeLayout(helper, item)
        bindRemarkAndDelete(helper, item)
        bindNumberInput(helper, item)
        bindGiftPrice(helper, item)
        bindRemark(helper, item)
        bindPromotionInfo(helper, item)

    }

    // ── 赠品特有的价格绑定 ──

    /** 绑定赠品价格 */
    private fun bindGiftPrice(holder: BaseViewHolder?, item: MOnlineCartGoodsItem) {
        // With a null holder the safe-call chain makes this a no-op, so no price is set.
        holder?.getView<MCartPriceTextView>(com.rs.maitengtiyu.com.R.id.priceTv)
            ?.setText(item.cartGiftUnitPrice())
    }
}
