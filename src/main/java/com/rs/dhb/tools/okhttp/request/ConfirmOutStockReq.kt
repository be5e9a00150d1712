package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.confirmOutStock: the order, its stock, a remark and the goods lines to ship
 * out.
 */
class ConfirmOutStockReq(
    var orders_id: String? = null,
    var order_stock_id: String? = null,
    var remark: String? = null,
    var goods: List<OrderGoods>? = null
) {
    /**
     * One entry per order line being shipped out; out_stock_num is sent as text.
     */
    class OrderGoods(
        var orders_list_id: String? = null,
        var stock_id: String? = null,
        var out_stock_num: String? = null,
        var batch_num: String? = null
    )
}
