/*
 * A logistics company id and name pair; it is Serializable, so it can be written with Java
 * serialization.
 */
package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 物流公司
 */
class LogisticsModel : Serializable {
    var logistics_id: String? = null
    var logistics_name: String? = null
}
