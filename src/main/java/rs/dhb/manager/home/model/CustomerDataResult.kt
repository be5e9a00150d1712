/*
 * Wraps the home page figures in data, which stays null until filled; money, counts and monthly
 * and total commission are all nullable Strings.
 */
package rs.dhb.manager.home.model

/**
 * Today's figures on the manager home page.
 */
class CustomerDataResult {
    var data: CustomerData? = null

    class CustomerData {
        var today_pay_money: String? = null
        var today_order_money: String? = null
        var today_order_number: String? = null
        var active_customer: String? = null
        var return_money: String? = null
        var commission_by_month: String? = null
        var commission_by_total: String? = null
    }
}
