/*
 * Defines the HTTP calls that Retrofit builds against the warehouse backend: inbound orders and
 * their goods, outbound and out-stock records, shipping tickets, print data and table column
 * settings. A caller gets an implementation from a Retrofit instance, calls a method and
 * subscribes to the returned Observable. No request goes out before subscription, and each new
 * subscription sends a new request. Bodies are either typed request classes or loose maps whose
 * keys the caller has to supply. Because every path starts with a slash, Retrofit resolves it
 * against the host of the base URL and drops any path segment the base URL carries.
 */
package com.rs.dhb.tools.okhttp.api

import com.rs.dhb.tools.okhttp.request.ConfirmInboundReq
import com.rs.dhb.tools.okhttp.request.ConfirmOutStockReq
import com.rs.dhb.tools.okhttp.request.ExWarehouseIdsReq
import com.rs.dhb.tools.okhttp.request.FilterConditionsRequest
import com.rs.dhb.tools.okhttp.request.GetOutWarehouseListRequest
import com.rs.dhb.tools.okhttp.request.InboundFilterSomeoneReq
import com.rs.dhb.tools.okhttp.request.InboundGoodsRequest
import com.rs.dhb.tools.okhttp.request.InboundGoodsSearchReq
import com.rs.dhb.tools.okhttp.request.InboundListRequest
import com.rs.dhb.tools.okhttp.request.OutStockRecordLogisticsRequest
import com.rs.dhb.tools.okhttp.request.OutboundAddReq
import com.rs.dhb.tools.okhttp.request.OutboundListRequest
import com.rs.dhb.tools.okhttp.request.ResetTableConfigReq
import com.rs.dhb.tools.okhttp.request.ShipInfoModel
import com.rs.dhb.tools.okhttp.request.ShippingTicketsRequest
import com.rs.dhb.tools.okhttp.request.UpdateTableConfigReq
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.rs.dhb.tools.okhttp.response.BatchShippingResResp
import com.rs.dhb.tools.okhttp.response.CollaboratorModel
import com.rs.dhb.tools.okhttp.response.ExWarehouseMultiDo
import com.rs.dhb.tools.okhttp.response.FilterConditions
import com.rs.dhb.tools.okhttp.response.InboundAddFilterModel
import com.rs.dhb.tools.okhttp.response.InboundDetailModel
import com.rs.dhb.tools.okhttp.response.InboundFilterModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.tools.okhttp.response.InboundOrderModel
import com.rs.dhb.tools.okhttp.response.InboundStaffModel
import com.rs.dhb.tools.okhttp.response.OutStockDetailModel
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList
import com.rs.dhb.tools.okhttp.response.OutStockRecordLogisticsResponse
import com.rs.dhb.tools.okhttp.response.OutStockSimpleAcionReq
import com.rs.dhb.tools.okhttp.response.OutWarehouseListResult
import com.rs.dhb.tools.okhttp.response.OutboundFilterModel
import com.rs.dhb.tools.okhttp.response.OutboundOrderModel
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.tools.okhttp.response.PrintInfoModel
import com.rs.dhb.tools.okhttp.response.ShippingDetailResp
import com.rs.dhb.tools.okhttp.response.ShippingTicketFilterDataResp
import com.rs.dhb.tools.okhttp.response.ShippingTicketModel
import com.rs.dhb.tools.okhttp.response.SupplierModel
import com.rs.dhb.tools.okhttp.response.TableColumn

import data.dhb.db.InboundAddGoodsRequest

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.GET
import retrofit2.http.Body
import retrofit2.http.Query

import unnamed.InboundGoodsSku

/**
 * Retrofit service for the warehouse backend. Every call returns an Observable (RxJava 3) that carries the
 * body wrapped in BaseResponse. Every method sends the header dhb_domain_anchor:bff-warehouse, so
 * an added method needs the same header to reach this backend.
 */
interface WarehouseApi {

    /**
     * Sends a typed audit request for an inbound order; the Boolean inside BaseResponse is the
     * backend's answer, while transport or non-2xx failures arrive as Observable errors instead.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/inStock/audit")
    fun auditInbound(@Body request: ConfirmInboundReq): Observable<BaseResponse<Boolean>>

    /**
     * Takes an untyped String-to-String map, so nothing here checks which keys are sent; a missing
     * key only shows up in the backend's reply.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/inStock/cancel")
    fun cancelInbound(@Body params: Map<String, String>): Observable<BaseResponse<Boolean>>

    /**
     * The body type is MutableMap, unlike the read-only Map used elsewhere, so callers must pass a
     * mutable map instance.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/StockGoods/sku")
    fun getInboundGoodsSku(@Body params: MutableMap<String, String>): Observable<BaseResponse<InboundGoodsSku>>

    /**
     * Returns the same paged InboundGoodsModel shape as listInbound goods below, so one list
     * adapter can show either result.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/StockGoods/stockGoodsBarCodeSearch")
    fun searchInboundGoodsByBarCode(@Body request: InboundGoodsSearchReq): Observable<BaseResponse<PageModel<InboundGoodsModel>>>

    /**
     * Paged goods list driven by InboundGoodsRequest; paging fields live in the request and the
     * page wrapper comes back as PageModel.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/StockGoods/goodsList")
    fun listInboundGoods(@Body request: InboundGoodsRequest): Observable<BaseResponse<PageModel<InboundGoodsModel>>>

    @GET("/inStock/filterConditions")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getInboundFilterConditions(): Observable<BaseResponse<InboundFilterModel>>

    /**
     * listCollaborators, listSuppliers and listStaffs share InboundFilterSomeoneReq, so one
     * request object can be sent to any of the three lists.
     */
    @POST("/inStock/getCollaboratorList")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun listCollaborators(@Body request: InboundFilterSomeoneReq): Observable<BaseResponse<PageModel<CollaboratorModel>>>

    @POST("/inStock/getSupplierList")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun listSuppliers(@Body request: InboundFilterSomeoneReq): Observable<BaseResponse<PageModel<SupplierModel>>>

    @POST("/inStock/getStaffsList")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun listStaffs(@Body request: InboundFilterSomeoneReq): Observable<BaseResponse<PageModel<InboundStaffModel>>>

    /**
     * Fetches the options for creating an inbound order; outbound creation uses the same
     * InboundAddFilterModel type through a POST further down.
     */
    @GET("/inStock/addConditions")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getInboundAddConditions(): Observable<BaseResponse<InboundAddFilterModel>>

    /**
     * The result is an untyped MutableMap<String, Any>, so callers read its keys and cast values
     * themselves.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/inStock/add")
    fun addInbound(@Body request: InboundAddGoodsRequest): Observable<BaseResponse<MutableMap<String,Any>>>

    @POST("/inStock/list")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun listInbound(@Body request: InboundListRequest): Observable<BaseResponse<PageModel<InboundOrderModel>>>

    /**
     * Detail lookup keyed by whatever entries the caller puts in the map; no typed request
     * enforces them.
     */
    @POST("/inStock/detail")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getInboundDetail(@Body params: Map<String, String>): Observable<BaseResponse<InboundDetailModel>>

    /**
     * This print call also sends version:1, which the plain calls do not; the backend can tell the
     * two apart by that header.
     */
    @Headers(
        "dhb_domain_anchor:bff-warehouse",
        "version:1"
    )
    /**
     * The map allows null values, so callers may pass optional entries without filtering them out
     * first.
     */
    @POST("/inStock/print")
    fun printInbound(@Body params: Map<String, String?>): Observable<BaseResponse<PrintInfoModel>>

    /**
     * Returns a plain List rather than a PageModel, so there is no paging for this lookup.
     */
    @POST("/StockGoods/goodsDetailArr")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getGoodsDetailArr(@Body params: Map<String, String>): Observable<BaseResponse<List<InboundGoodsModel>>>

    // version = 1
    @Headers(
        "dhb_domain_anchor:bff-warehouse",
        "version:1"
    )
    /**
     * Print data for an outbound order, using the same PrintInfoModel as the inbound print call.
     */
    @POST("/outWarehouse/print")
    fun printOutWarehouse(@Body params: Map<String, String?>): Observable<BaseResponse<PrintInfoModel>>

    //<editor-fold desc="Out Warehouse">

    @Headers(
        "dhb_domain_anchor:bff-warehouse",
        "version:1"
    )
    @POST("/outstock/detail/printShips")
    fun printShips(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<PrintInfoModel>>

    /**
     * 获取发货信息
     */
    @POST("/shipping/detail")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getShippingDetail(@Body params: Map<String, String?>): Observable<BaseResponse<ShippingDetailResp>>

    /**
     * 发货单列表
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/shipping/list")
    fun listShippingTickets(@Body request: ShippingTicketsRequest): Observable<BaseResponse<PageModel<ShippingTicketModel>>>

    /**
     * Result typed as Any, so only success or failure is consumed; the payload is not modelled.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/detail/confirmOutStock")
    fun confirmOutStock(@Body request: ConfirmOutStockReq): Observable<BaseResponse<Any>>

    /**
     * Map values are List<String>, a non-final type, so the same wildcard suppression is needed
     * here as for Any.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/shipping/batchShipping")
    fun batchShipping(@Body params: Map<String, @JvmSuppressWildcards List<String>>): Observable<BaseResponse<BatchShippingResResp>>

    /**
     * Outbound orders come from the /outWarehouse path family, while listOutStock below reads
     * /outstock and returns its own OutWarehouseListResult rather than a PageModel.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outWarehouse/list")
    fun listOutbound(@Body request: OutboundListRequest): Observable<BaseResponse<PageModel<OutboundOrderModel>>>

    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/list/list")
    fun listOutStock(@Body request: GetOutWarehouseListRequest): Observable<BaseResponse<OutWarehouseListResult>>

    /**
     * Filter options for the out-stock list, requested by POST with a FilterConditionsRequest
     * body.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/list/list/filter")
    fun filterOutStockList(@Body request: FilterConditionsRequest): Observable<BaseResponse<FilterConditions>>

    /**
     * A POST with no body parameter, returning the same InboundAddFilterModel as the inbound
     * add-conditions call.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outWarehouse/addConditions")
    fun getOutboundAddConditions(): Observable<BaseResponse<InboundAddFilterModel>>

    /**
     * cancelShipments, cancelOutStockRecord and confirmReceipt all take OutStockSimpleAcionReq, so
     * the same request shape drives three state changes on a record.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/record/cancelShipments")
    fun cancelShipments(@Body request: OutStockSimpleAcionReq): Observable<BaseResponse<Any>>

    /**
     * Unlike printShips, this batch call sends no version:1 header and returns an untyped
     * List<Any>.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/list/batch/printShips")
    fun batchPrintShips(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<List<Any>>>

    /**
     * Detail of one out-stock order, keyed by caller-supplied map entries that may be null.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/detail/detail")
    fun getOutStockDetail(@Body params: Map<String, String?>): Observable<BaseResponse<OutStockDetailModel>>

    /**
     * Picking-list print data, sent with version:1 like the other single print calls.
     */
    @Headers(
        "dhb_domain_anchor:bff-warehouse",
        "version:1"
    )
    @POST("/outstock/detail/printPicking")
    fun printPicking(@Body params: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<PrintInfoModel>>

    /**
     * Logistics details for an out-stock record, typed on both request and response.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/record/logistics")
    fun getOutStockRecordLogistics(@Body request: OutStockRecordLogisticsRequest): Observable<BaseResponse<OutStockRecordLogisticsResponse>>

    /**
     * updateShipments and confirmShipments both send ShipInfoModel, so one filled model can be
     * saved or confirmed.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/record/updateShipments")
    fun updateShipments(@Body request: ShipInfoModel): Observable<BaseResponse<Any>>

    /**
     * Cancels the out-stock action on a record; the response payload is not modelled.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/record/cancelOutStock")
    fun cancelOutStockRecord(@Body request: OutStockSimpleAcionReq): Observable<BaseResponse<Any>>

    /**
     * Record list for one out-stock order, returned whole as OutStockDetailRecordList.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/record/list")
    fun listOutStockRecords(@Body params: Map<String, String?>): Observable<BaseResponse<OutStockDetailRecordList>>

    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/record/confirmShipments")
    fun confirmShipments(@Body request: ShipInfoModel): Observable<BaseResponse<Any>>

    /**
     * Confirms receipt through the same simple request used for cancellations.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/record/confirmReceipt")
    fun confirmReceipt(@Body request: OutStockSimpleAcionReq): Observable<BaseResponse<Any>>

    /**
     * batchOutStock and batchShipments share ExWarehouseIdsReq and return ExWarehouseMultiDo, so a
     * multi-select screen can feed either action.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/list/batch/outStock")
    fun batchOutStock(@Body request: ExWarehouseIdsReq): Observable<BaseResponse<ExWarehouseMultiDo>>

    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/outstock/list/batch/shipments")
    fun batchShipments(@Body request: ExWarehouseIdsReq): Observable<BaseResponse<ExWarehouseMultiDo>>

    /**
     * Creates an outbound order from OutboundAddReq; only success or failure is used.
     */
    @POST("/outWarehouse/add")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun addOutbound(@Body request: OutboundAddReq): Observable<BaseResponse<Any>>

    /**
     * table_name is sent as a URL query parameter, which Retrofit URL-encodes; the non-null String
     * type means it is always present.
     */
    @GET("/configs/tables/columns")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getTableColumns(@Query("table_name") tableName: String): Observable<BaseResponse<List<TableColumn>>>

    /**
     * Reset and update of column settings use PUT, while reads use GET.
     */
    @PUT("/configs/tables/columns/reset")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun resetTableColumns(@Body request: ResetTableConfigReq): Observable<BaseResponse<Any>>

    /**
     * Column configuration for the goods list, returned as the same TableColumn list as
     * getTableColumns.
     */
    @GET("/StockGoods/columnConfig")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getInboundColumnConfig(): Observable<BaseResponse<List<TableColumn>>>

    /**
     * Column settings for the inbound list, again as a TableColumn list.
     */
    @GET("/inStock/columnsSetting")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getInboundColumnsSetting(): Observable<BaseResponse<List<TableColumn>>>

    /**
     * Saves edited column settings from UpdateTableConfigReq.
     */
    @PUT("/configs/tables/columns/update")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun updateTableColumns(@Body request: UpdateTableConfigReq): Observable<BaseResponse<Any>>

    /**
     * Filter options for the inbound goods list, fetched with no parameters.
     */
    @GET("/StockGoods/filtration")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getInboundGoodsFilters(): Observable<BaseResponse<InboundGoodsFiltersModel>>

    /**
     * Outbound detail returns ShippingDetailResp, the same type as getShippingDetail, so one
     * detail view can render both.
     */
    @POST("/outWarehouse/detail")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun getOutboundDetail(@Body params: Map<String, String?>): Observable<BaseResponse<ShippingDetailResp>>

    /**
     * A POST with no body that returns the outbound list filter data.
     */
    @POST("/outWarehouse/listFilterData")
    @Headers("dhb_domain_anchor:bff-warehouse")
    fun listOutboundFilterData(): Observable<BaseResponse<OutboundFilterModel>>

    /**
     * Filter data for the shipping ticket list, also requested by a POST with no body.
     */
    @Headers("dhb_domain_anchor:bff-warehouse")
    @POST("/shipping/listFilterData")
    fun listShippingFilterData(): Observable<BaseResponse<ShippingTicketFilterDataResp>>
    //</editor-fold>
}
