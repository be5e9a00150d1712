package com.rs.dhb.tools.okhttp.request

/**
 * Body of OrderApi.editOrderGoods / validateOrderChangeSku: the order and its goods lines after
 * editing. unique_id is the existing orders_list_id of a line, null for a new line.
 */
class OrderGoodsModifyReq {
    var orders_id: String? = null
    var list: List<OrderModifyGoodsItem>? = null

    class OrderModifyGoodsItem {
        var unique_id: String? = null
        var goods_id: String? = null
        var price_id: String? = null
        /**
         * Quantity and price are sent as text.
         */
        var buy_quantity: String? = null
        var buy_units: String? = null
        var change_price: String? = null
        /**
         * Boxed Booleans, so an unset flag stays null and can be told apart from false.
         */
        var is_change_price: Boolean? = null
        var is_gift: Boolean? = null
        var remark: String? = null
    }
}
