/*
 * A supplier, identified by its client_id and client_name fields.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 供应商（WarehouseApi.listSuppliers 的列表项）
 */
class SupplierModel {
    var client_id: String? = null
    var client_name: String? = null
}
