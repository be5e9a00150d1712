package rs.dhb.manager.order.model

import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import java.io.Serializable

/**
 * Checkout answer of the online cart (Admin/AdminCartOrder/checkout), handed to
 * MOnLineConfirmOrderActivity: the goods, the customer's address, the delivery methods and
 * invoice types to choose from, and the totals.
 */
class MOnlineChekOutModel : Serializable {
    /**
     * Every nested class must stay Serializable, because the whole model is handed to another
     * activity.
     */
    var data: Data? = null

    class Data : Serializable {
        var goods_list: List<MOnlineCartGoodsItem>? = null
        var address: Address? = null
        var delivery_list: List<Delivery>? = null
        var invoice_list: List<Invoice>? = null
        /**
         * Totals are strings as sent and are not recomputed here.
         */
        var total_price: String? = null
        var total_invoice_price: String? = null
        var total_freight_money: String? = null
    }

    class Address : Serializable {
        var consignee: String? = null
        var phone: String? = null
        var address: String? = null
    }

    class Delivery : Serializable {
        var delivery_id: String? = null
        var delivery_name: String? = null
        /**
         * This is the freight for this delivery method only.
         */
        var freight: String? = null
    }

    /** rate: the tax on the goods total, e.g. "0.03" */
    class Invoice : Serializable {
        /**
         * Example: rate "0.03" on a goods total of 100.00 gives a tax of 3.00.
         */
        var invoice_type: String? = null
        var invoice_name: String? = null
        var rate: String? = null
    }
}
