/*
 * Callback contract for a cart goods list; implementers must handle the loaded result, while
 * errors default to doing nothing.
 */
package rs.dhb.manager.order.view

import com.rs.dhb.daggerbase.BaseView
import rs.dhb.manager.goods.model.MCartGoodsListData

/**
 * 获取购物车列表的view
 */
interface CartGoodsView : BaseView {
    fun onCartGoodsLoaded(data: MCartGoodsListData?)

    fun onCartGoodsError(error: Any?) {}
}
