package rs.dhb.manager.order.model

import java.io.Serializable

/**
 * Answer of an online order submit; Data goes to MOnLineAddOrderSuccessActivity as an extra.
 */
class MOnLineSubmitModel {
    var data: Data? = null

    /**
     * All three classes must stay Serializable, because Data travels as an Intent extra.
     */
    class Data : Serializable {
        /** One entry per order the submit was split into. */
        var split_lists: List<SplitOrder>? = null
        var client_info: ClientInfo? = null
    }

    class SplitOrder : Serializable {
        var orders_num: String? = null
    }

    class ClientInfo : Serializable {
        var client_name: String? = null
    }
}
