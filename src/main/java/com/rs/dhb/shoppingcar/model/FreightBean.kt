package com.rs.dhb.shoppingcar.model

/**
 * Answer of OrderManager/getFreight; notice is shown when free is above 0.
 */
class FreightBean {
    var data: Freight? = null

    class Freight {
        var freight: Double? = null
        /**
         * Unlike freight, this is non-null with a default of 0.0, so it can be compared without a
         * null check.
         */
        var free: Double = 0.0
        var notice: String? = null
    }
}
