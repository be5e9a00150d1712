/*
 * Binds the badge header view of a cart row from its goods item, passing a possibly null item
 * straight to the header's bindItem.
 */
package app.cart.delegate

import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.view.MCartBadgeHeadView

/**
 * 徽章装饰 Delegate
 */
class CartBadgeDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    fun bind(helper: BaseViewHolder, item: MOnlineCartGoodsItem?) {
        helper.getView<MCartBadgeHeadView>(R.id.headView).bindItem(item)
    }
}
