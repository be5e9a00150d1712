/*
 * Wraps one client's statistics in data; dates and amounts all arrive as nullable Strings, not
 * typed values.
 */
package rs.dhb.manager.home.model

/**
 * Statistics of one client.
 */
class CustomTongJiResult {
    var data: TongJiData? = null

    class TongJiData {
        var last_login_date: String? = null
        var last_order_date: String? = null
        var balance: String? = null
        var discount_total: String? = null
    }
}
