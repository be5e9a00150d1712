package com.rs.dhb.pay.model

/**
 * Kind of payment: an order payment ("pay") or a recharge ("cz").
 */
enum class PayType(private val value: String) {
    PAY("pay"),
    CZ("cz");

    /**
     * Returns the wire value "pay" or "cz", not the constant name "PAY".
     */
    fun getName(): String = value
}
