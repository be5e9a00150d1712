package com.rs.dhb.goods.model

/**
 * Buyer cart content as cached locally; CartShowBean is one cached cart line.
 */
class CartShowResult {
    /**
     * syncCart sends quantity and units to the server as these strings, unconverted.
     */
    class CartShowBean {
        @JvmField
        var units: String? = null

        @JvmField
        var quantity: String? = null

        @JvmField
        var errorMsg: String? = null
    }
}
