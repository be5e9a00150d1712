/*
 * Defines how an SMS code is sent for a transaction and payment method, reporting the result
 * through a success flag and an optional failure message.
 */
package com.rs.dhb.view

import com.rs.dhb.pay.model.PayMethodsResult

interface SmsSender {
    fun sendSms(transId: String, payMethod: PayMethodsResult.PayMethods,callback: (isSuccess: Boolean, failMsg: String?) -> Unit)
}
