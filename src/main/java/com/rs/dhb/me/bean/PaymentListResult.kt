package com.rs.dhb.me.bean

/**
 * Fund record list; PaymentList is one record row.
 */
class PaymentListResult {
    class PaymentList {
        var receipts_id: String? = null
        var incexp_id: String? = null
        var type_id: String? = null
        var amount: String? = null
        var status: String? = null

        /** Row display state: group title shown, its title and time, 0/1/2 amount style. */
        var isShouldShow: Boolean = false
        var categoryTitle: String? = null
        var showTime: String? = null
        /**
         * amountType starts at 0, the first of the three styles.
         */
        var amountType: Int = 0
    }
}
