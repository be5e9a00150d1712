package com.rs.dhb.pay.model

/**
 * Answer of the red packet check for a paid order.
 */
class CheckRedResult {
    /**
     * A null data or an isRed of false both mean the order has no red packet.
     */
    var data: RedCheck? = null

    class RedCheck {
        var isRed: Boolean = false
    }
}
