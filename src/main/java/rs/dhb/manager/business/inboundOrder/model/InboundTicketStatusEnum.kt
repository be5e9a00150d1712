package rs.dhb.manager.business.inboundOrder.model

/**
 * Status of an inbound document: key is the server's status code, value its label.
 */
enum class InboundTicketStatusEnum(val key: String, val value: String) {
    PENDING("pending", "待入库"),
    THROUGHED("throughed", "已入库");

    companion object {
        /**
         * A null or unmatched status code gives null, never a default status.
         */
        fun fromStatusCode(code: String?): InboundTicketStatusEnum? = values().firstOrNull { it.key == code }
    }
}
