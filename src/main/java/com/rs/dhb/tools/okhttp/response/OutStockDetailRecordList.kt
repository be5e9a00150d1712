package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 订单的出库记录（listOutStockRecords）及可选的物流公司
 */
class OutStockDetailRecordList {
    var list: MutableList<WaitToOutStock>? = null
    var list_logistics: List<LogisticsModel>? = null

    class WaitToOutStock : Serializable {
        var ships_id: String? = null
        var ships_num: String? = null
        var status_name: String? = null
        var ships_time: String? = null
        var ships_date: String? = null
        var logistics_id: String? = null
        var logistics_name: String? = null
        var logistics_code: String? = null
        var express_num: String? = null
        var remark: String? = null

        /** 该出库记录可做的操作（OutStockRecordActionEnum 的 code） */
        var functions: List<String>? = null
    }
}
