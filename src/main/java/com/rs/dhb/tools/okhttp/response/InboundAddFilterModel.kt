/*
 * Holds two nullable DHBOptionModel lists, one for warehouses and one for types.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 新建出入库单的可选仓库和类型
 */
class InboundAddFilterModel {
    var stock: List<DHBOptionModel>? = null
    var type: List<DHBOptionModel>? = null
}
