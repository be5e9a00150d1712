package data.dhb.db

import com.orm.SugarRecord

/**
 * An offline order waiting to be synced: the form post to send (params), the cart it came from
 * and the summary shown in the local order list. UUID identifies the record.
 */
class MOrderLocalBean : SugarRecord() {
    var local_orders_number: String? = null
    var accountId: String? = null
    var params: String? = null
    /**
     * As an is-prefixed Boolean, this property appears to Java as isReturn() and setReturn().
     */
    var isReturn: Boolean = false
    var UUID: String? = null
    var markUuid: String? = null
    var clientName: String? = null
    var clientId: String? = null
    var orderGoodsCount: String? = null
    var orderPrice: String? = null
    var status: String? = null
    var date: String? = null
    var orderName: String? = null
    var cartOfflineGoodsMap: String? = null
}
