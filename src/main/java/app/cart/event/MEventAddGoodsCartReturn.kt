/*
 * Event holding nullable cart goods data and an updateCartList flag that defaults to false.
 */
package app.cart.event

import rs.dhb.manager.goods.model.MCartGoodsListData

data class MEventAddGoodsCartReturn(
    var data: MCartGoodsListData?,
    val updateCartList: Boolean = false
)
