/*
 * Holds the out-stock list query and the helpers for its side filters. clearSideFilters and the
 * comparison in isSideFiltersEnable cover the same side fields, while paging, keyword, time and
 * status stay apart. sideFiltersHintText turns the chosen names and print flags into one summary
 * line.
 */
package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.listOutStock: paging, keyword, time range, order status and the side
 * filters of the batch out-stock screen. The *_name fields only label the chosen filters.
 */
data class GetOutWarehouseListRequest(
    var page: Int = 1,
    var pageSize: Int = 20,
    var kw: String? = null,
    var start_time: String = "",
    var start_time_end: String? = null,
    var status: String? = null,
    var status_name: String? = null,
    var client_id: String? = null,
    var client_name: String? = null,
    var new_client_tag_id: String? = null,
    var new_client_tag_name: String? = null,
    var type_id: String? = null,
    var type_name: String? = null,
    var area_id: String? = null,
    var area_name: String? = null,
    var split_type: String? = null,
    var split_type_name: String? = null,
    var electronic_print_flag: String? = null,
    var kuaididan_print_flag: String? = null,
    var ships_print_flag: String? = null
) {

    fun clearSideFilters() {
        client_id = null
        client_name = null
        new_client_tag_id = null
        new_client_tag_name = null
        type_id = null
        type_name = null
        area_id = null
        area_name = null
        split_type = null
        split_type_name = null
        electronic_print_flag = null
        kuaididan_print_flag = null
        ships_print_flag = null
    }

    /**
     * True when a side filter differs from [origin]; with no origin, when any side filter is set.
     */
    fun isSideFiltersEnable(origin: GetOutWarehouseListRequest?): Boolean {
        val base = origin ?: GetOutWarehouseListRequest()
        // Only ids and flags are compared, and null counts as empty. With no origin, client_id ""
        // gives false and client_id "7" gives true.
        return sideFilterValues() != base.sideFilterValues()
    }

    /**
     * Example: client_name "A" with kuaididan_print_flag "F" gives "A,快递单未打印"; empty names and
     * flags other than T or F are left out.
     */
    val sideFiltersHintText: String
        get() = listOfNotNull(
            client_name,
            new_client_tag_name,
            type_name,
            area_name,
            split_type_name,
            flagText("电子面单", electronic_print_flag),
            flagText("快递单", kuaididan_print_flag),
            flagText("发货单", ships_print_flag)
        ).filter { it.isNotEmpty() }.joinToString(",")

    /**
     * The two lists are compared entry by entry, so this order must be the same on both sides.
     */
    private fun sideFilterValues(): List<String> = listOf(
        client_id, new_client_tag_id, type_id, area_id, split_type,
        electronic_print_flag, kuaididan_print_flag, ships_print_flag
    ).map { it.orEmpty() }

    private fun flagText(label: String, flag: String?): String? = when (flag) {
        "T" -> label + "已打印"
        "F" -> label + "未打印"
        else -> null
    }
}
