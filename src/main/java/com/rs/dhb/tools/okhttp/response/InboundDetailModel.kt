/*
 * Nests an inbound record's header in Info, its operation log as InboundLog entries, and its goods
 * as InboundGoodsModel items. Every field is a nullable string or list, so callers must null-check
 * each level before reading a value such as info?.status_name.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 入库单详情：单据信息、操作日志和单据商品
 */
class InboundDetailModel {
    var info: Info? = null
    var list_log: List<InboundLog>? = null
    var goods_list: List<InboundGoodsModel>? = null

    class Info {
        var warehousing_id: String? = null
        var warehousing_num: String? = null
        var status: String? = null
        var status_name: String? = null
        var type_name: String? = null
        var stock_name: String? = null
        var client_name: String? = null
        var staff_name: String? = null
        var create_date: String? = null
        var remark: String? = null
    }

    class InboundLog {
        var create_date: String? = null
        var operation: String? = null
        var account_name: String? = null
        var remark: String? = null
    }
}
