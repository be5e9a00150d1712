/*
 * A staff choice made of an id and a name, both nullable strings.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 入库经办人（WarehouseApi.listStaffs 的列表项）
 */
class InboundStaffModel {
    var staff_id: String? = null
    var staff_name: String? = null
}
