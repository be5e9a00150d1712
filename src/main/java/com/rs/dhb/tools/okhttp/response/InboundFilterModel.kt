/*
 * Status and type use DHBOptionModel, while stock uses WarehouseFilterModel pairs of stock_id and
 * stock_name.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 入库单列表的筛选数据：状态、仓库、入库类型
 */
class InboundFilterModel {
    var status: List<DHBOptionModel>? = null
    var stock: List<WarehouseFilterModel>? = null
    var type: List<DHBOptionModel>? = null
}
