package com.rs.dhb.goods.model

import java.io.Serializable

/**
 * A tag attached to goods.
 */
class GoodsTag : Serializable {
    /**
     * Not null and empty by default, unlike the other model strings.
     */
    var tag_name: String = ""
}
