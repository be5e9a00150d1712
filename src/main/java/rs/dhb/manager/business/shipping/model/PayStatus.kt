/*
 * Maps payment status keys to display labels; findByKey returns the matching constant, or null for
 * a null or unknown key.
 */
package rs.dhb.manager.business.shipping.model

enum class PayStatus(val key: String, val text: String) {
    OBLIG("oblig", "待收款"),
    WAIT("wait", "待确认"),
    PART("part", "部分确认"),
    UNCOLLECT("uncollect", "部分收款"),
    PAIDED("paided", "已收款");

    companion object {
        fun findByKey(key: String?): PayStatus? {
            return values().find { it.key == key }
        }
    }
}
