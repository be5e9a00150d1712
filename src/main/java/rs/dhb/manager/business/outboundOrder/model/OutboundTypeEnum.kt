/*
 * Defines the outbound order types, each with a string type code and a drawable icon, and looks a
 * type up by its code.
 */
package rs.dhb.manager.business.outboundOrder.model

import com.rs.dhb.R

enum class OutboundTypeEnum(val key: String, val icon: Int = 0) {
    /**
     * 10	销售出库
     * 11	库存报损
     * 17	其他出库
     * 18	调拨出库
     */
    PURCHASE_RETURN("-2", R.drawable.icon_inbound_cgrk),//采购退货
    SALES_OUTBOUND("10", R.drawable.icon_outbound_xsck),//销售出库
    INVENTORY_LOSS("11", R.drawable.icon_inbound_pyrk),//库存报损
    OTHER_OUTBOUND("17", R.drawable.icon_inbound_qtrk),//其他出库
    TRANSFER_OUTBOUND("18", R.drawable.icon_inbound_dbrk),//调拨出库
    ;

    companion object {
        /**
         * Scans the constants in declaration order and returns the first whose key equals the
         * argument. A null or unknown key returns null, so callers must handle a missing type.
         */
        fun findByKey(key: String?): OutboundTypeEnum? {
            for (itd in OutboundTypeEnum.values()) {
                if (itd.key == key) {
                    return itd
                }
            }
            return null
        }
    }
}
