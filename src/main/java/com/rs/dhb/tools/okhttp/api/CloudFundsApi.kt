/*
 * Declares two Retrofit calls on the bff-payment service: a bodyless GET that decodes the
 * cloud-funds balance, and a POST that sends an AlipayURLRequest as its body and leaves the answer
 * untyped as Any.
 */
package com.rs.dhb.tools.okhttp.api

import com.rs.dhb.tools.okhttp.request.AlipayURLRequest
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.rs.dhb.tools.okhttp.response.CloudFundsAccountBalanceResp

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface CloudFundsApi {

    @GET("/cloudFunds/account/balance") @Headers("dhb_domain_anchor:bff-payment")
    fun getAccountBalance(): Observable<BaseResponse<CloudFundsAccountBalanceResp>>

    @POST("/RestfulApi/alipay/getPayUrl") @Headers("dhb_domain_anchor:bff-payment")
    fun getAlipayPayUrl(@Body request: AlipayURLRequest): Observable<BaseResponse<Any>>
}
