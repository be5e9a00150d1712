package com.rs.dhb.tools.okhttp.request

import com.zenvidex.dhbplugin.TimeUtil

/**
 * Body of WarehouseApi.listInbound. Type, status, warehouse and time are also shown in the top
 * filter bar; goods, supplier (client_*) and collaborator are the side filters. Ids of multiple
 * choices are comma-joined. The time range starts at 00:00 thirty days back.
 */
data class InboundListRequest(
    var page: Int = 1,
    var kw: String? = null,
    var start_time: String? = defaultStartTime(),
    var start_time_end: String? = null,
    var status: String? = null,
    var status_name: String? = null,
    var type_id: String? = null,
    var type_name: String? = null,
    var stock_id: String? = null,
    var stock_name: String? = null,
    var goods_id: String? = null,
    var goods_name: String? = null,
    var client_id: String? = null,
    var client_name: String? = null,
    var collaborator_id: String? = null,
    var collaborator_name: String? = null
) {

    /**
     * Clears the side filters; with [all] also type, status, warehouse and the time range.
     */
    fun resetFilters(all: Boolean = true) {
        // The default all = true clears everything; passing false keeps the top-bar filters.
        goods_id = null
        goods_name = null
        client_id = null
        client_name = null
        collaborator_id = null
        collaborator_name = null
        if (all) {
            status = null
            status_name = null
            type_id = null
            type_name = null
            stock_id = null
            stock_name = null
            // The time goes back to the default start 30 days ago rather than null, and the end is
            // left open.
            start_time = defaultStartTime()
            start_time_end = null
        }
    }

    fun isSideFiltersEnable(origin: InboundListRequest?): Boolean {
        // Without an origin, compares against a fresh default request, whose side filters are all
        // null.
        val base = origin ?: InboundListRequest()
        // Only the goods, supplier and collaborator ids count; orEmpty makes null and empty equal.
        return sideFilterValues() != base.sideFilterValues()
    }

    /**
     * For example, goods X and supplier Y give "X,Y". Empty names are skipped.
     */
    fun getSideFiltersHintText(): String =
        listOfNotNull(goods_name, client_name, collaborator_name)
            .filter { it.isNotEmpty() }
            .joinToString(",")

    /**
     * Takes every filter from [other]; page and keyword stay as they are.
     */
    fun updateFilter(other: InboundListRequest) {
        start_time = other.start_time
        start_time_end = other.start_time_end
        status = other.status
        status_name = other.status_name
        type_id = other.type_id
        type_name = other.type_name
        stock_id = other.stock_id
        stock_name = other.stock_name
        goods_id = other.goods_id
        goods_name = other.goods_name
        client_id = other.client_id
        client_name = other.client_name
        collaborator_id = other.collaborator_id
        collaborator_name = other.collaborator_name
    }

    private fun sideFilterValues(): List<String> =
        listOf(goods_id, client_id, collaborator_id).map { it.orEmpty() }

    companion object {
        /**
         * Evaluated on each construction or reset, so the default start follows the current day.
         */
        private fun defaultStartTime(): String = TimeUtil.formatDaysOffset(-30)
    }
}
