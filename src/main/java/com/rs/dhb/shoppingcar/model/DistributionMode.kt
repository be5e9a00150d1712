package com.rs.dhb.shoppingcar.model

import java.io.Serializable

/**
 * Delivery methods; DistributionItemMode is one method (name and id).
 */
class DistributionMode {
    /**
     * Serializable, so a chosen method can be passed between screens in an Intent or Bundle.
     */
    class DistributionItemMode : Serializable {
        var id: String? = null
        var name: String? = null
    }
}
