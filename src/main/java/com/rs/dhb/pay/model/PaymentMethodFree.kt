package com.rs.dhb.pay.model

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Handling fee breakdown of a Zhongjin payment: number of orders paid, the fee and the amount
 * including the fee (2 decimals).
 */
class PaymentMethodFree(
    val payOrderNumValue: String?,
    val paymentFeeValue: String?,
    val paymentFeeAmountValue: String?
) {
    companion object {
        /**
         * True for a Zhongjin pay method that charges a handling fee.
         */
        @JvmStatic
        fun isOpenZhongjinPayMethodFee(method: PayMethodsResult.PayMethods?): Boolean {
            // A null method, or one without a handling fee, never counts.
            if (method == null || !method.isHasHandlingFee) return false
            // Matches a channel of exactly "Zhongjin" or a paytype value that begins with it; the
            // comparison is case-sensitive.
            return "Zhongjin" == method.payment_channel || method.paytype_value?.startsWith("Zhongjin") == true
        }

        /**
         * The fee is paymentMoney × handlingFeeRate (a fraction, e.g. "0.006"); unparsable values
         * count as 0.
         */
        @JvmStatic
        fun getPaymentMethodFee(paymentMoney: String?, method: PayMethodsResult.PayMethods): PaymentMethodFree {
            // Null, blank or non-numeric money counts as 0, giving "0.00" for both fee and total.
            val money = paymentMoney?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val rate = method.handlingFeeRate?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            // The fee is rounded half up to cents before it is added, e.g. 33.33 × 0.006 = 0.19998
            // → 0.20, total 33.53.
            val fee = money.multiply(rate).setScale(2, RoundingMode.HALF_UP)
            val total = money.add(fee).setScale(2, RoundingMode.HALF_UP)
            // toPlainString keeps the strings free of exponent forms such as 1E+2.
            return PaymentMethodFree(method.ordersNum, fee.toPlainString(), total.toPlainString())
        }
    }
}
