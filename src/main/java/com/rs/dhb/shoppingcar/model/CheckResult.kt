package com.rs.dhb.shoppingcar.model

import java.io.Serializable

/**
 * Answer of DingHuo/promotionSubmitCheck; data is passed on to order confirmation.
 */
class CheckResult {
    var data: CheckData? = null

    /**
     * Serializable, so it can be passed between screens in an Intent or Bundle.
     */
    class CheckData : Serializable
}
