package rs.dhb.manager.business.inboundOrder.model

import com.rs.dhb.R

/**
 * Inbound document types: key is the server's type code, icon the list icon.
 */
enum class InboudTypeEnum(val key: String, private val icon: Int) {
    PURCHASE_INBOUND("1", R.drawable.icon_inbound_cgrk);

    fun getIcon(): Int = icon

    companion object {
        fun fromTypeId(typeId: String?): InboudTypeEnum? = values().firstOrNull { it.key == typeId }
    }
}
