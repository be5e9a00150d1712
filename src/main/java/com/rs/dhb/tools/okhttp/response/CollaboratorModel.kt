/*
 * Pairs a collaborator id with its display name; both default to null.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 入库协作方（WarehouseApi.listCollaborators 的列表项）
 */
class CollaboratorModel {
    var collaborator_id: String? = null
    var collaborator_name: String? = null
}
