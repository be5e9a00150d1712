/*
 * A second-level spec, with its goods id, spec id and spec name as nullable strings; it is
 * Serializable for Java serialization.
 */
package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 多规格商品的二级规格
 */
class SecondOption : Serializable {
    var goods_id: String? = null
    var options_id: String? = null
    var options_name: String? = null
}
