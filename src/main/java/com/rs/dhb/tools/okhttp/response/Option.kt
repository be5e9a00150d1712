/*
 * Holds a spec's id, name and count. select is not nullable and starts as false, unlike the other
 * fields.
 */
package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 多规格商品的一级规格
 */
class Option : Serializable {
    var options_id: String? = null
    var options_name: String? = null
    var options_num: Int? = null
    var select: Boolean = false
}
