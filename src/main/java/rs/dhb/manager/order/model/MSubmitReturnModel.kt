package rs.dhb.manager.order.model

/**
 * Answer of an order submit (SynManager synOrders) and of a re-order: whether it went through, the
 * new order and, per goods, the lines that did not meet the minimum or stock.
 */
class MSubmitReturnModel {
    /**
     * Kept as the string sent.
     */
    var code: String? = null
    var data: DataBean? = null

    class DataBean {
        /**
         * Defaults to false, so an answer without the key reads as not successful.
         */
        var is_success: Boolean = false
        /** false: the client's prepaid balance is too low. */
        var isEnough: Boolean = false
        var orders_num: String? = null
        var discount_total: String? = null
        var client_id: String? = null
        /**
         * One entry per goods item that held back the submit. It may be null or empty.
         */
        var list: List<ListBean>? = null

        class ListBean {
            var min_order: String? = null
            var option_data: List<OptionDataBean>? = null

            class OptionDataBean {
                var goods_id: String? = null
                var price_id: String? = null
                /**
                 * Flags kept as the strings sent.
                 */
                var min_ok: String? = null
                var available_ok: String? = null
                var available_number: String? = null
                /** The re-ordered quantity (in base units) and the goods' price. */
                var number: String? = null
                var whole_price: String? = null
            }
        }
    }
}
