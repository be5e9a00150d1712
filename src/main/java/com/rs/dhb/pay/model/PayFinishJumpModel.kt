/*
 * Holds the values for the pay result screen. Five fields are private, each with a setter that
 * writes the value and returns this same object, so calls can be chained. Plain properties hold
 * the rest.
 */
package com.rs.dhb.pay.model

/**
 * Extras for the pay result screen; setters return the model so calls can be chained.
 */
class PayFinishJumpModel {
    private var type: String? = null
    private var method: String? = null
    private var company_id: String? = null
    private var pre_pay_orders_id: String? = null
    private var moneyValue: String? = null
    var orderNum: String? = null
    var pay_sn: String? = null
    var trans_id: String? = null
    var outTradeNo: String? = null
    var paytype_name: String? = null

    /**
     * Read-only view of moneyValue; setMoney is the only way to change it.
     */
    val money: String?
        get() = moneyValue

    fun getType(): String? = type

    /**
     * apply returns the receiver, so setType(a).setMethod(b) writes both fields on one object.
     */
    fun setType(type: String?): PayFinishJumpModel = apply { this.type = type }

    fun getMethod(): String? = method

    fun setMethod(method: String?): PayFinishJumpModel = apply { this.method = method }

    fun getCompany_id(): String? = company_id

    fun setCompany_id(companyId: String?): PayFinishJumpModel = apply { this.company_id = companyId }

    fun getPre_pay_orders_id(): String? = pre_pay_orders_id

    fun setPre_pay_orders_id(ordersId: String?): PayFinishJumpModel = apply { this.pre_pay_orders_id = ordersId }

    fun setMoney(money: String?): PayFinishJumpModel = apply { this.moneyValue = money }
}
