package rs.dhb.manager.home.model

/**
 * Sales and receipts of today and yesterday; orderC / receiptsC are signed year-on-year
 * percentages such as "-12%".
 */
class HomeInfoResult {
    var data: HomeInfo? = null

    class HomeInfo {
        /**
         * Example: "-12%" is a 12% fall. Strip the % before parsing it as a number.
         */
        var orderC: String? = null
        var receiptsC: String? = null
        var sumToday: String? = null
        var sumReToday: String? = null
        var sumYesterday: String? = null
        var sumReYesterday: String? = null
    }
}
