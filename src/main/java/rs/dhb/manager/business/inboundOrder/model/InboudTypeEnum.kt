package rs.dhb.manager.business.inboundOrder.model

import com.rs.dhb.R

/**
 * Inbound document types: key is the server's type code, icon the list icon.
 */
enum class InboudTypeEnum(val key: String, private val icon: Int) {
    PURCHASE_INBOUND("1", R.drawable.icon_inbound_cgrk),//采购入库
    PROFIT_INBOUND("2", R.drawable.icon_inbound_pyrk),//盘盈入库
    TRANSFER_INBOUND("3", R.drawable.icon_inbound_dbrk),//调拨入库
    OTHER_INBOUND("4", R.drawable.icon_inbound_qtrk);//其他入库

    fun getIcon(): Int = icon

    companion object {
        /**
         * Returns null for a null or unknown code, so callers must handle types outside these
         * four.
         */
        fun fromTypeId(typeId: String?): InboudTypeEnum? = values().firstOrNull { it.key == typeId }
    }
}
