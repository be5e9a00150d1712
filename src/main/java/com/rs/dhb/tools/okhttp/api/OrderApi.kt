/*
 * Retrofit declarations for order calls, each tagged with the header dhb_domain_anchor:bff-order,
 * whose value is one of the keys of DomainConfig.domainMap. Editing order goods and validating a
 * SKU change post the same OrderGoodsModifyReq but decode different result types. The mini-app
 * ship and receive-info calls come in manager and client pairs that differ only in path prefix.
 * Every call returns an RxJava Observable of BaseResponse.
 */
package com.rs.dhb.tools.okhttp.api

import com.rs.dhb.tools.okhttp.request.OrderGoodsModifyReq
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.rs.dhb.tools.okhttp.response.GetRecvQrCode
import com.rs.dhb.tools.okhttp.response.IsMiniAppRecvOrder
import com.rs.dhb.tools.okhttp.response.LastPurchaseRecordResp
import com.rs.dhb.tools.okhttp.response.OrderShareResp
import com.rs.dhb.tools.okhttp.response.PrintInfoModel

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import rs.dhb.manager.goods.model.MCartGoodsListData
import rs.dhb.manager.order.model.OnlineOrderEditResp

interface OrderApi {

    /**
     * Paths start with a slash, so Retrofit resolves them from the host root of the base URL and
     * drops any path segment the base URL carries.
     */
    @Headers("dhb_domain_anchor:bff-order")
    @POST("/managerOrder/detail/editOrderGoods")
    fun editOrderGoods(@Body request: OrderGoodsModifyReq): Observable<BaseResponse<OnlineOrderEditResp>>

    @Headers("dhb_domain_anchor:bff-order")
    @POST("/managerOrder/detail/editOrderChangeSkuValidate")
    fun validateOrderChangeSku(@Body request: OrderGoodsModifyReq): Observable<BaseResponse<MCartGoodsListData>>

    @Headers("dhb_domain_anchor:bff-order")
    @POST("/managerOrder/edit/modifyOrdersDeliveryTime")
    fun modifyOrdersDeliveryTime(@Body params: Map<String, String>): Observable<BaseResponse<Any>>

    @GET("/manager/mini/deliver/miniShips") @Headers("dhb_domain_anchor:bff-order")
    fun getManagerMiniShips(@Query("orders_id") ordersId: String, @Query("ships_id") shipsId: String): Observable<BaseResponse<IsMiniAppRecvOrder>>

    @GET("/manager/mini/deliver/getMiniReceiveInfo") @Headers("dhb_domain_anchor:bff-order")
    fun getManagerMiniReceiveInfo(@Query("orders_id") ordersId: String): Observable<BaseResponse<List<GetRecvQrCode>>>

    @GET("/mobile/order/share/url") @Headers("dhb_domain_anchor:bff-order")
    fun getOrderShareUrl(@Query("orders_id") ordersId: String): Observable<BaseResponse<OrderShareResp>>

    @GET("/client/mini/deliver/miniShips") @Headers("dhb_domain_anchor:bff-order")
    fun getClientMiniShips(@Query("orders_id") ordersId: String, @Query("ships_id") shipsId: String): Observable<BaseResponse<IsMiniAppRecvOrder>>

    @GET("/client/mini/deliver/getMiniReceiveInfo") @Headers("dhb_domain_anchor:bff-order")
    fun getClientMiniReceiveInfo(@Query("orders_id") ordersId: String): Observable<BaseResponse<List<GetRecvQrCode>>>

    @POST("/purchaseRecord/lastClientGoodsPurchaseRecord") @Headers("dhb_domain_anchor:bff-order")
    fun getLastPurchaseRecord(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<LastPurchaseRecordResp>>

    @POST("/order/detail/printOrder") @Headers("dhb_domain_anchor:bff-order", "version:1")
    fun printOrder(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<PrintInfoModel>>
}
