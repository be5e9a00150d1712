package rs.dhb.manager.order.model

import java.io.Serializable

/**
 * Checkout totals of the online cart, handed to MOnLineConfirmOrderActivity.
 */
class MOnlineChekOutModel : Serializable {
    var data: Data? = null

    class Data : Serializable {
        var total_price: String? = null
        var total_invoice_price: String? = null
        var total_freight_money: String? = null
    }
}
