package rs.dhb.manager.home.model

/**
 * Quick BI entry: the page url and title, and the token cookie to set for it.
 */
class CustomQuickBiResult {
    var data: CustomerData? = null

    class CustomerData {
        var url: String? = null
        var name: String? = null
        /**
         * Empty by default instead of null when the key is absent.
         */
        var token_key: String = ""
        var token_value: String = ""
    }
}
