package com.rs.dhb.goods.model

import java.io.Serializable

/**
 * Goods as listed by the goods / cart / option answers. Units, prices, quantities and limits come
 * from AbsGoodsOptionModel; this adds the goods' own fields and its promotion.
 */
open class GoodsItem : AbsGoodsOptionModel() {
    var goods_name: String? = null
    var goods_picture: String? = null
    var goods_model: String? = null
    var goods_new_type: String? = null
    var goods_num: String? = null
    var stock_name: String? = null
    var field_data: List<CustomFiled>? = null
    var collaborator: Collaborator? = null

    /**
     * These back getPromotionId and getPromotionType. goodsPromotion and its default promotion are
     * not read for them.
     */
    var promotion_id: String? = null
    var promotion_type: String? = null

    /** Promotions of this goods, filled from the Promotion/goodsPromotion answer. */
    var goodsPromotion: GoodsPromotion? = null

    /**
     * Returns the raw field, so the result may be null. DialogOptionModel substitutes "0" instead.
     */
    override fun getPromotionId(): String? = promotion_id

    override fun getPromotionType(): String? = promotion_type

    /**
     * The promotions a goods can be bought under; default_promotion is the one used for the cart.
     */
    class GoodsPromotion : Serializable {
        var default_promotion: DefaultPromotion? = null
    }

    /**
     * getInstance only copies both values; neither is checked or defaulted.
     */
    class DefaultPromotion : Serializable {
        var promotion_id: String? = null
        var promotion_type: String? = null

        companion object {
            @JvmStatic
            fun getInstance(promotionId: String?, promotionType: String?): DefaultPromotion =
                DefaultPromotion().apply {
                    promotion_id = promotionId
                    promotion_type = promotionType
                }
        }
    }

    /** A custom goods field: name and value. */
    class CustomFiled : Serializable {
        var name: String? = null
        var value: String? = null
    }

    class Collaborator : Serializable {
        var collaborator_id: String? = null
        var collaborator_name: String? = null
    }
}
