package com.rs.dhb.tools.okhttp.request

import com.rs.dhb.tools.okhttp.response.TableColumn

/**
 * Body of WarehouseApi.updateTableColumns: the table and its columns in the chosen order.
 */
class UpdateTableConfigReq(
    var table_name: String? = null,
    var columns: List<TableColumn>? = null
)
