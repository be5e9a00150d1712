package com.rs.dhb.order.model

/**
 * One order attachment; collaborator_id is empty for the supplier's own files.
 */
class AttachmentData {
    /**
     * Stays 0 when the answer has no resource_id.
     */
    var resource_id: Int = 0
    var old_name: String? = null
    var collaborator_id: String? = null
    var collaborator_name: String? = null
}
