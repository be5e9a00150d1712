package com.rs.dhb.tools.okhttp.request

/**
 * Column-config tables: the table_name sent to the server and the endpoint scene it is read with.
 * tableName is a field, so Kotlin callers may read it directly or through getTableName().
 */
enum class TableNameEnum(@JvmField val tableName: String, val apiScene: ApiSceneEnum) {
    /**
     * Several tables share ApiSceneEnum.COMMON, so apiScene alone does not identify a table.
     */
    APP_STOCK_GOODS_LIST("app_stock_goods_list", ApiSceneEnum.INBOUND_GOODS),
    APP_ONLINE_GOODS_LIST("app_online_goods_list", ApiSceneEnum.ONLINE_GOODS),
    APP_IN_STOCK_LIST("app_in_stock_list", ApiSceneEnum.INBOUND_LIST),
    APP_OUTSTOCK_ITEM("app_outstock_item", ApiSceneEnum.COMMON),
    APP_OUTSTOCK_GOODS("app_outstock_goods", ApiSceneEnum.COMMON),
    SHIPPING_DETAIL_GOODS_COLUMNS("shipping_detail_goods_columns", ApiSceneEnum.COMMON);

    fun getTableName(): String = tableName

    companion object {
        /**
         * Matches the exact name. A null or unknown name gives an empty list, and distinct names
         * give at most one entry.
         */
        fun fromKey(tableName: String?): List<TableNameEnum> = values().filter { it.tableName == tableName }
    }
}
