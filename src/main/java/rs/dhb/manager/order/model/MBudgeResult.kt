/*
 * A parsed payment detail where every field is a nullable String except resource. resource reuses
 * BudgeDetailResult's image entry type for attached images, and amounts and dates stay as text.
 */
package rs.dhb.manager.order.model

import com.rs.dhb.me.bean.BudgeDetailResult

/**
 * Details of one payment of an order.
 */
class MBudgeResult {
    var data: MBudgeData? = null

    class MBudgeData {
        var orders_num: String? = null
        var type_id: String? = null
        var amount: String? = null
        var account_number: String? = null
        var account_name: String? = null
        var bank_name: String? = null
        var create_date: String? = null
        var cancel_date: String? = null
        var verify_date: String? = null
        var cancel_reason: String? = null
        var resource: List<BudgeDetailResult.ImageResource>? = null
    }
}
