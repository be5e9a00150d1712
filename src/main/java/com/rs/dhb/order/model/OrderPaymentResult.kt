package com.rs.dhb.order.model

import com.google.gson.annotations.SerializedName
import rs.dhb.manager.order.model.MBudgeResult

/**
 * Answer of DingHuo/ordersPayment: the payments of an order and its paid / unpaid totals.
 */
class OrderPaymentResult {
    var data: OrderPaymentData? = null

    class OrderPaymentData {
        var list: List<OrderPayments>? = null
        /**
         * Amounts arrive as strings, exactly as the server formats them.
         */
        var discount_total: String? = null
        var account_paid: String? = null
        var account_notpaid: String? = null
        var pend_receipt_price: String? = null

        /**
         * SerializedName maps the JSON key need_payment onto the is-prefixed field name. The value
         * stays false when the key is absent.
         */
        @SerializedName("need_payment")
        var isNeed_payment: Boolean = false
    }

    class OrderPayments {
        var payment_id: String? = null
        var type_id: String? = null
        var amount: String? = null
        var create_date: String? = null
        /** Display text of the status. */
        var status: String? = null
        /** canceled / pend_receipt / pend_receipted. */
        var status_code: String? = null
        /** e.g. "FREEZED" for a frozen prepayment. */
        var prePayStatus: String? = null
        var unfreezeTime: String? = null

        /** Details loaded on demand when the row is expanded. */
        var payInfo: MBudgeResult.MBudgeData? = null
        var isNeedShowPayInfo: Boolean = false
    }
}
