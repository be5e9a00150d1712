package com.rs.dhb.goods.model

/**
 * Metadata of a cart error; for group goods it lists the sub goods that lack stock.
 */
class ErrorMetadata {
    /**
     * Each entry names a sub goods and its option. The list is null when not sent.
     */
    @JvmField
    var group_sub_goods_inventory_error: List<GroupSubGoodsInventoryError>? = null

    class GroupSubGoodsInventoryError {
        @JvmField
        var goods_id: String? = null

        @JvmField
        var goods_name: String? = null

        @JvmField
        var options_name: String? = null
    }
}
