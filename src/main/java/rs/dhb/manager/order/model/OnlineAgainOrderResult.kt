package rs.dhb.manager.order.model

/**
 * Answer of an online re-order: the client of the copied order.
 */
class OnlineAgainOrderResult {
    /**
     * Null without data. client_id and client_name may both be null.
     */
    var data: Data? = null

    class Data {
        var orders_info: OrdersInfo? = null
    }

    class OrdersInfo {
        var client_id: String? = null
        var client_name: String? = null
    }
}
