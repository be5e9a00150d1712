/*
 * Two Retrofit calls on the dhb168-passport service: reportEvent posts a map of string fields, and
 * getHosts sends the company id as the companyID query parameter and decodes a DomainModel.
 */
package com.rs.dhb.tools.okhttp.api

import com.rs.dhb.tools.okhttp.domain.DomainModel
import com.rs.dhb.tools.okhttp.response.BaseResponse

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PassportApi {

    @POST("/report") @Headers("dhb_domain_anchor:dhb168-passport")
    fun reportEvent(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    @GET("/hosts") @Headers("dhb_domain_anchor:dhb168-passport")
    fun getHosts(@Query("companyID") companyId: String): Observable<BaseResponse<DomainModel>>
}
