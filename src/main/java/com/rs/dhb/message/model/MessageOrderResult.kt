package com.rs.dhb.message.model

/**
 * One page of order messages (DingHuo/msgOrdersList).
 */
class MessageOrderResult {
    var data: MessageOrderData? = null

    class MessageOrderData {
        /**
         * Null when the page carries no msgOrders field.
         */
        var msgOrders: MutableList<MessageOrders>? = null
    }

    class MessageOrders {
        /** "order" for an order message, otherwise a return. */
        var content_type: String? = null
        /**
         * Id of the order or of the return, as content_type says.
         */
        var content_id: String? = null
        /** The order's or return's number. */
        var content_num: String? = null
        var msg_content: String? = null
        var create_date: String? = null
    }
}
