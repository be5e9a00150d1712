package rs.dhb.manager.order.model

/**
 * Answer of the out-store cart: the warehouses to choose from and the goods lines to ship.
 */
class MOutStoreCartResult {
    var data: DataBean? = null

    class DataBean {
        var stock_list: List<StockListBean>? = null
        var ship_goods: List<ShipGoodsBean>? = null
        /**
         * A flag kept as the string sent.
         */
        var is_kit: String? = null

        /** A goods line to send out from the chosen stock; number is this time's quantity. */
        class ShipGoodsBean {
            var orders_list_id: String? = null
            var goods_name: String? = null
            var options_name: String? = null
            /**
             * number is a string and may be null; parse it with care.
             */
            var number: String? = null
            var units: String? = null
        }

        /** A warehouse tab of the out-store screen. */
        class StockListBean {
            var stock_id: String? = null
            var stock_name: String? = null
            /**
             * Screen state only. It is false unless set, and marks the chosen warehouse tab.
             */
            var isSelected: Boolean = false
        }
    }
}
