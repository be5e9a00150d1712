package com.rs.dhb.goods.model

/**
 * Goods detail pieces; FieldData is one custom field (name and value).
 */
class GoodsDetail {
    /**
     * Same fields as GoodsItem.CustomFiled, but this class is not Serializable.
     */
    class FieldData {
        var name: String? = null
        var value: String? = null
    }
}
