package com.rs.dhb.goods.model

/**
 * One line to add to the buyer cart: goods, price (option), quantity, unit and the promotion it
 * is bought under.
 */
class CartRequest {
    var goods_id: String? = null
    var price_id: String? = null
    var number: String? = null
    var units: String? = null
    var promotion_id: String? = null
    var promotion_type: String? = null

    /**
     * With no promotion or no default promotion, both promotion fields are null.
     */
    companion object {
        /**
         * The promotion is taken from the default promotion of [promotion], if any.
         */
        @JvmStatic
        fun getRequestInstance(
            goodsId: String?,
            priceId: String?,
            number: String?,
            units: String?,
            promotion: GoodsItem.GoodsPromotion?
        ): CartRequest = getRequestInstance(
            goodsId,
            priceId,
            number,
            units,
            promotion?.default_promotion?.promotion_id,
            promotion?.default_promotion?.promotion_type
        )

        /**
         * Copies the arguments as given. Nothing is defaulted, so a null promotion id stays null,
         * while CartPresenter writes "0".
         */
        @JvmStatic
        fun getRequestInstance(
            goodsId: String?,
            priceId: String?,
            number: String?,
            units: String?,
            promotionId: String?,
            promotionType: String?
        ): CartRequest = CartRequest().apply {
            goods_id = goodsId
            price_id = priceId
            // "this." is needed because the parameters have the same names as the properties.
            this.number = number
            this.units = units
            promotion_id = promotionId
            promotion_type = promotionType
        }
    }
}
