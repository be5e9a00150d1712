package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.resetTableColumns: the table whose columns go back to the defaults.
 */
class ResetTableConfigReq(
    var table_name: String? = null
)
