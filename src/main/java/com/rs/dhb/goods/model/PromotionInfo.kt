package com.rs.dhb.goods.model

/**
 * One tag shown on goods: a promotion (type = promotion_type) or a goods tag (type = "tag").
 */
class PromotionInfo(
    var type: String? = null,
    var name: String? = null
) {
    companion object {
        /**
         * Tags for a goods in this order: its promotions, its default cart promotion (when not
         * already listed), then the comma-separated goods types and new-goods types.
         */
        @JvmStatic
        fun getPromotions(
            promotions: List<NGoodsDetailResult.Promotion>?,
            goodsType: String?,
            goodsNewType: String?,
            goodsPromotion: GoodsItem.GoodsPromotion?
        ): MutableList<PromotionInfo> {
            val result = mutableListOf<PromotionInfo>()
            promotions?.forEach {
                // Entries without a type are skipped. Duplicates among the listed promotions are
                // kept.
                if (!it.promotion_type.isNullOrEmpty()) {
                    result.add(PromotionInfo(it.promotion_type, it.promotion_name))
                }
            }
            val defaultPromotion = goodsPromotion?.default_promotion
            val defaultType = defaultPromotion?.promotion_type
            val defaultId = defaultPromotion?.promotion_id
            // The default promotion is added only with a non-empty type and an id other than empty
            // or "0", and only when no listed promotion has that type. For example, listed
            // promotion of type A plus a default of type A adds nothing.
            if (!defaultType.isNullOrEmpty() && !defaultId.isNullOrEmpty() && defaultId != "0" &&
                result.none { it.type == defaultType }
            ) {
                result.add(PromotionInfo(defaultType, null))
            }
            // goodsType tags come before goodsNewType tags. "a, ,b" gives tags "a" and "b".
            listOf(goodsType, goodsNewType).forEach { types ->
                types?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach {
                    result.add(PromotionInfo("tag", it))
                }
            }
            return result
        }
    }
}
