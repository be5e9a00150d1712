package com.rs.dhb.goods.model

/**
 * Answer of Promotion/goodsPromotion: the promotions of each requested goods, keyed by goods_id.
 */
class OrgPromotionBean {
    /**
     * Keys are goods ids. A goods missing from the map gets no promotion from this answer.
     */
    var data: Map<String, GoodsItem.GoodsPromotion>? = null
}
