package rs.dhb.manager.business.shipping.model

/**
 * Status of a shipping ticket: key is the server's status code, value its label. SHIPPED waits
 * for shipment, RECEIVED_IN waits for receipt.
 */
enum class ShippingTicketStatus(val key: String, val value: String) {
    SHIPPED("shipped", "待发货"),
    RECEIVED_IN("received_in", "待收货"),
    RECEIVED("received", "已收货"),
    CANCELLED("cancelled", "已取消");

    companion object {
        /**
         * Compares the key exactly. A null or unknown code gives null, never a default status.
         */
        fun fromKey(key: String?): ShippingTicketStatus? = values().firstOrNull { it.key == key }

        fun fromCode(code: String?): ShippingTicketStatus? = fromKey(code)
    }
}
