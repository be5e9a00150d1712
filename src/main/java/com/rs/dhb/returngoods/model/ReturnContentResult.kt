/*
 * Holds the return detail answer. ReturnContent is Serializable so it can travel in an intent or
 * bundle; every value except the log list is a nullable string.
 */
package com.rs.dhb.returngoods.model

import java.io.Serializable

/**
 * Return (goods return order) detail answer.
 */
class ReturnContentResult {
    var data: ReturnContent? = null

    /**
     * Serializing also needs each stored value to be serializable. log_returns is an ArrayList of
     * Any, so its elements decide that at run time.
     */
    class ReturnContent : Serializable {
        var returns_num: String? = null
        var status: String? = null
        var create_date: String? = null
        var discount_total: String? = null
        var returns_total: String? = null
        var returns_details_count: String? = null
        var returns_reason: String? = null
        var returns_consignee: String? = null
        var returns_phone: String? = null
        var returns_address: String? = null
        var returns_send_mode: String? = null
        var returns_send_company: String? = null
        var returns_send_no: String? = null
        var attcount: String? = null
        /** Operation log entries, handed to the host as they are. */
        var log_returns: ArrayList<Any>? = null
    }
}
