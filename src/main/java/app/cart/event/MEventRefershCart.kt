package app.cart.event

import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 刷新购物车事件
 * @param del 传递进来需要删除的goodsList
 * @param update 传递进来需要更新的goodsList
 */
data class MEventRefershCart(
    var del: List<MOnlineCartGoodsItem>? = null,
    var update: List<MOnlineCartGoodsItem>? = null
)
