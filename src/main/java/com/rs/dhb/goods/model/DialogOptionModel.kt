package com.rs.dhb.goods.model

/**
 * Option shown in the add-to-cart dialogs. Its cart promotion is the default promotion of the
 * goods promotion set on it: "0" / "" when none.
 */
open class DialogOptionModel : AbsGoodsOptionModel() {
    var goodsPromotion: GoodsItem.GoodsPromotion? = null

    /**
     * Unlike GoodsItem, these never return null: a missing id becomes "0" and a missing type "".
     */
    override fun getPromotionId(): String? = goodsPromotion?.default_promotion?.promotion_id ?: "0"

    override fun getPromotionType(): String? = goodsPromotion?.default_promotion?.promotion_type ?: ""
}
