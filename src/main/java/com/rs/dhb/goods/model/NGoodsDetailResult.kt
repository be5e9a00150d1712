package com.rs.dhb.goods.model

import java.io.Serializable

/**
 * Buyer goods detail answer.
 */
class NGoodsDetailResult {
    var data: NGoodsDetailData? = null

    class NGoodsDetailData {
        var field_data: List<GoodsDetail.FieldData>? = null
        var collaborator: GoodsItem.Collaborator? = null
    }

    /** A promotion the goods takes part in. */
    class Promotion : Serializable {
        /**
         * PromotionInfo.getPromotions turns each entry with a non-empty promotion_type into a tag
         * and skips the rest.
         */
        var promotion_id: String? = null
        var promotion_type: String? = null
        var promotion_name: String? = null
    }
}
