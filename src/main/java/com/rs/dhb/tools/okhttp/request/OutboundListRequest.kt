package com.rs.dhb.tools.okhttp.request

import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup.RangeType

/**
 * Body of WarehouseApi.listOutbound: paging, time range, warehouse, outbound type and goods.
 */
data class OutboundListRequest(
    var page: Int = 1,
    var start_time: String? = null,
    var start_time_end: String? = null,
    var type_id: String? = null,
    var type_name: String? = null,
    var stock_id: String? = null,
    var stock_name: String? = null,
    var goods_id: String? = null,
    var goods_name: String? = null
) {

    /**
     * Sets the time range to the last 30 days.
     */
    fun resetTime() {
        // Both ends come from the range picker's LAST_30_DAYS, so they match what that choice
        // shows.
        val (start, end) = RangeType.LAST_30_DAYS.getTimePair()
        start_time = start
        start_time_end = end
    }

    fun resetFilters() {
        type_id = null
        type_name = null
        stock_id = null
        stock_name = null
        goods_id = null
        goods_name = null
        // The time range is reset to the last 30 days, not cleared; page is left as it is.
        resetTime()
    }
}
