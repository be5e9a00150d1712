package com.rs.dhb.goods.model

import java.io.Serializable

/**
 * Options of a multi-option goods; MultiOptions is one option.
 */
class MultiOptionsResult {
    class MultiOptions : Serializable {
        /**
         * Serializable, so it can be put into a Bundle or an Intent extra.
         */
        var options_name: String? = null
    }
}
