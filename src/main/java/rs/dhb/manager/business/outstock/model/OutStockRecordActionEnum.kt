package rs.dhb.manager.business.outstock.model

import com.rs.dhb.R

/**
 * Actions of an out-stock record. actionCode is the code the server lists in the record's
 * functions; actionName and actionImgResId are shown in the action sheet.
 */
enum class OutStockRecordActionEnum(val actionCode: String?, val actionName: String, val actionImgResId: Int) {
    /**
     * actionCode must match the server's function codes exactly. An unmatched code is silently
     * ignored by the record list.
     */
    CANCEL_OUT_STOCK("cancel_out_stock", "取消出库", R.drawable.icon_qxck),
    CONFIRM_SHIPS("confirm_ships", "确认发货", R.drawable.icon_fh),
    CANCEL_SHIPS("cancel_ships", "取消发货", R.drawable.icon_qxfh),
    CONFIRM_RECEIPT("confirm_receipt", "确认收货", R.drawable.icon_sh),
    PRINT_SHIPS("print_ships", "打印发货单", R.drawable.icon_dy),
    UPDATE_SHIPS_INFO("update_ships_info", "修改发货信息", R.drawable.icon_bjdd),
    SEARCH_LOGISTICS("search_logistics", "查看物流", R.drawable.icon_fhd)
}
