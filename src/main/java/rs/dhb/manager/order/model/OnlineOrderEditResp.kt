package rs.dhb.manager.order.model

/**
 * Answer of an order goods edit.
 */
class OnlineOrderEditResp {
    /**
     * Sits at the top level rather than under data, as the string sent.
     */
    var discount_total: String? = null
}
