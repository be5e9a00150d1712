/*
 * Retrofit calls on the bff-user service that read, change and reset the workbench console's item
 * groups, plus one that fetches account info. Every call uses POST, even those without a body, and
 * only the two list reads add the version:7 header. Changes go up as typed request objects, and
 * their results are left untyped as Any.
 */
package com.rs.dhb.tools.okhttp.api

import com.rs.dhb.tools.okhttp.request.ModifyWorkbenchGroupReq
import com.rs.dhb.tools.okhttp.request.ModifyWorkbenchItemReq
import com.rs.dhb.tools.okhttp.response.AccountInfo
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface WorkbenchApi {

    /**
     * The common list and the full list decode to the same List<WorkbenchGroupItem> type and send
     * the same headers, so only the path differs between them.
     */
    @POST("/controlConsole/commonItemV2") @Headers("dhb_domain_anchor:bff-user", "version:7")
    fun getCommonItems(): Observable<BaseResponse<List<WorkbenchGroupItem>>>

    @POST("/controlConsole/allItem") @Headers("dhb_domain_anchor:bff-user", "version:7")
    fun getAllItems(): Observable<BaseResponse<List<WorkbenchGroupItem>>>

    @POST("/controlConsole/modifyCommonItemGroup") @Headers("dhb_domain_anchor:bff-user")
    fun modifyCommonItemGroup(@Body request: ModifyWorkbenchGroupReq): Observable<BaseResponse<Any>>

    @POST("/controlConsole/modifyCommonItemV2") @Headers("dhb_domain_anchor:bff-user")
    fun modifyCommonItem(@Body request: ModifyWorkbenchItemReq): Observable<BaseResponse<Any>>

    @POST("/controlConsole/resetDefaultConfig") @Headers("dhb_domain_anchor:bff-user")
    fun resetDefaultConfig(): Observable<BaseResponse<Any>>

    @POST("/permission/getAccountInfo") @Headers("dhb_domain_anchor:bff-user")
    fun getAccountInfo(): Observable<BaseResponse<AccountInfo>>
}
