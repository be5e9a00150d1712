/*
 * The warehouse list uses WarehouseFilterModel id and name pairs; the type list uses
 * DHBOptionModel.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 出库单列表的筛选数据：仓库、出库类型
 */
class OutboundFilterModel {
    var stock: List<WarehouseFilterModel>? = null
    var type: List<DHBOptionModel>? = null
}
