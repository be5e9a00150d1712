package com.rs.dhb.tools.okhttp.request

import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup.RangeType

/**
 * Body of WarehouseApi.listShippingTickets: paging, the time range and which time it filters
 * (date_type), and the filters of the shipping side drawer. Print flags are "T" / "F"; ids of
 * multiple client tags are comma-joined.
 */
class ShippingTicketsRequest {
    /**
     * Pages start at 1.
     */
    var page: Int = 1
    var status: String? = null
    var status_name: String? = null
    /**
     * Holds a TimeType code, for example 1 for out-stock time.
     */
    var date_type: Int? = null
    var start_time: String? = null
    var start_time_end: String? = null
    var stock_id: String? = null
    var stock_name: String? = null
    var client_id: String? = null
    var client_name: String? = null
    var client_tag_id: String? = null
    var client_tag_name: String? = null
    var logistics_id: String? = null
    var logistics_name: String? = null
    var routing_status_flag: String? = null
    var print_status: String? = null
    var orders_print_flag: String? = null
    var kuaididan_print_flag: String? = null

    /**
     * Only out-stock time (code 1) is defined, and resetFilters uses it.
     */
    enum class TimeType(val code: Int) {
        OUTSTOCK(1)
    }

    /**
     * Sets the field and both ends of the range in one call, so they are never out of step.
     */
    fun setFilterDateTime(field: Int?, start: String, end: String) {
        date_type = field
        start_time = start
        start_time_end = end
    }

    /**
     * Clears every drawer filter; the time range goes back to the last 30 days of out-stock time.
     */
    fun resetFilters() {
        status = null
        status_name = null
        stock_id = null
        stock_name = null
        client_id = null
        client_name = null
        client_tag_id = null
        client_tag_name = null
        logistics_id = null
        logistics_name = null
        routing_status_flag = null
        print_status = null
        orders_print_flag = null
        kuaididan_print_flag = null
        // page is left as it is; only the filters and the time range change.
        val (start, end) = RangeType.LAST_30_DAYS.getTimePair()
        // Passes the code, not the enum, because date_type is an Int.
        setFilterDateTime(TimeType.OUTSTOCK.code, start, end)
    }
}
