/*
 * Binds a full goods row: the badge header first, then the swipe layout, remark and delete
 * actions, quantity input, price and units, remark and promotion info, all through helpers
 * inherited from CartGoodsHelper.
 */
package app.cart.delegate

import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.view.MCartBadgeHeadView

/**
 * 商品行 Delegate，保留最近一次绑定的 holder 与商品
 */
class CartBoundItemDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    var holder: BaseViewHolder? = null
    var item: MOnlineCartGoodsItem? = null

    fun bind(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        // Each call overwrites holder and item, so these fields hold only the most recently bound
        // row, not one per adapter position.
        this.holder = helper
        this.item = item

        helper.getView<MCartBadgeHeadView>(R.id.headView).bindItem(item)

        bindSwipeLayout(helper, item)
        bindRemarkAndDelete(helper, item)
        bindNumberInput(helper, item)
        bindPriceAndUnits(helper, item)
        bindRemark(helper, item)
        bindPromotionInfo(helper, item)

    }
}
