package com.rs.dhb.shoppingcar.model

/**
 * Answer of OrderManager/getFreightFreeGoods: goods that carry no freight.
 */
class NeedFareGoodsResult {
    var data: DataBean? = null

    class DataBean {
        /**
         * Non-null type with an empty default, so a fresh instance has an empty list to iterate.
         */
        var freeGoods: List<ChargeGoodsBean> = emptyList()

        class ChargeGoodsBean {
            var goods_id: String? = null
        }
    }
}
