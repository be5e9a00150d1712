/*
 * A nullable list of tracking steps, each with a time string and a station string.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 物流轨迹
 */
class OutStockRecordLogisticsResponse {
    var logistics: List<Logistic>? = null

    class Logistic {
        var acceptTime: String? = null
        var acceptStation: String? = null
    }
}
