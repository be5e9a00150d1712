/*
 * Holds the method string that openDepositPayFinish sends for deposit payments.
 */
package com.rs.dhb.payflow

/** 支付方式常量。 */
object DepositPayConstants {
    const val DEPOSIT_PAY_METHOD = "depositpay"
}
