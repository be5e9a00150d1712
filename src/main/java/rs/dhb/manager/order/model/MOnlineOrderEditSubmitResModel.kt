package rs.dhb.manager.order.model

import java.io.Serializable

/**
 * What MOnlineOrderEditResultActivity shows after an order edit; errorMsg is null on success.
 */
class MOnlineOrderEditSubmitResModel(
    var ordersId: String,
    var orderNum: String,
    var orderTotal: String,
    var clientName: String
) : Serializable {
    /**
     * Not a constructor argument: a result is built first and then marked failed by setting this.
     */
    var errorMsg: String? = null
}
