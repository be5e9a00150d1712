package com.evvinia.unifypay.sdk.data.model

/**
 * Pay types a merchant offers. PaymentLauncher / PayTypeAdapter read the same data as payTypes,
 * iconUrl and appRequired.
 */
class PayTypeListResponse {
    var merchantName: String? = null
    var payTypeList: MutableList<PayTypeItem>? = null

    /**
     * Alias of payTypeList, returning the same list object. It is null when the answer has no
     * list.
     */
    val payTypes: MutableList<PayTypeItem>?
        get() = payTypeList

    class PayTypeItem {
        var payType: String? = null
        var name: String? = null
        var icon: String? = null
        var appPackage: String? = null
        /** "1": the pay type needs its app installed. */
        var needInstall: String? = null
        /** Class that must be present in the app for this pay type. */
        var requiredClass: String? = null
        var isSelected: Boolean = false

        val iconUrl: String?
            get() = icon

        /**
         * Alias of needInstall. "1" means the app must be installed.
         */
        val appRequired: String?
            get() = needInstall
    }
}
