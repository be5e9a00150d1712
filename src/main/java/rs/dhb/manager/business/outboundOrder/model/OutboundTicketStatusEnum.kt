package rs.dhb.manager.business.outboundOrder.model

/**
 * Status codes of an outbound document that the list colours.
 */
enum class OutboundTicketStatusEnum(val code: String) {
    SHIPPED("shipped"),
    RECEIVED("received");

    companion object {
        /**
         * Returns null for a null code or any code not listed here.
         */
        fun fromCode(code: String?): OutboundTicketStatusEnum? = values().firstOrNull { it.code == code }
    }
}
