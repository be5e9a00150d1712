/*
 * Loads a shipping or outbound detail for the order and ship ids read from the activity intent,
 * keeps it in detailModel, and reports page state through initReq. initIntentParam must run before
 * initData, because scene picks the endpoint and the ids fill the request. cancelShips and
 * confirmReceipt send the same request shape through editRemarkAndSubmit. On success it shows a
 * tip whose callback reloads the detail, and it posts a shipping-list refresh event. Failures
 * dismiss the loading dialog and log the error.
 */
package rs.dhb.manager.business.shipping.viewmodel

import androidx.lifecycle.MutableLiveData

import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.response.BaseResponse
import com.rs.dhb.tools.okhttp.response.OutStockSimpleAcionReq
import com.rs.dhb.tools.okhttp.response.ShippingDetailResp
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState

import io.reactivex.rxjava3.core.Observable

import org.greenrobot.eventbus.EventBus

import com.rs.dhb.tools.okhttp.ApiClient

import rs.dhb.manager.base.DHBViewModel
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.shipping.activity.MShippingDetailActivity
import rs.dhb.manager.view.TipDialog
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup

class MShippingDetailVM : DHBViewModel(){

    /**
     * Set by storeDetail in doOnNext, before the subscriber's success handler runs. It stays null
     * until a load succeeds.
     */
    var detailModel : ShippingDetailResp?= null
    /**
     * Picks the endpoint in getDetailReqObs. Any value other than the two outbound scenes,
     * including null, uses the shipping endpoint.
     */
    var scene : MShippingDetailActivity.Scene ?= null
    var shipsNo: String? = null
    var shipsId : String? = null
    var ordersId : String? = null


    val initReq = MutableLiveData<MultiState>()

    /**
     * 取消发货
     */
    fun cancelShips(popup: DHBSingleLimitInputPopup, remark: String) {
        // Both actions build the request from ordersId, shipsId and remark, so the ids are null if
        // initIntentParam has not run.
        val retailReq = OutStockSimpleAcionReq(ordersId, shipsId, remark)
        val req = ApiClient.warehouseApi.cancelShipments(retailReq)
        editRemarkAndSubmit(req, popup)
    }

    /**
     * 确认收款
     */
    fun confirmReceipt(popup: DHBSingleLimitInputPopup, remark: String) {
        val retailReq = OutStockSimpleAcionReq(ordersId, shipsId, remark)
        val req = ApiClient.warehouseApi.confirmReceipt(retailReq)
        editRemarkAndSubmit(req, popup)
    }

    fun editRemarkAndSubmit(
        reqObs: Observable<BaseResponse<Any>>,
        popup: DHBSingleLimitInputPopup
    ) {
        LoadingDialog.show(activity, "加载中...")
        // activity must be non-null here, or the !! throws before the request is subscribed.
        reqObs.convertAndBindLifecycle(activity!!)
            .subscribe({
                handleSubmitSuccess(popup, it)
            }) { e ->
                handleRequestError(e)
            }

    }

    /**
     * The response body is ignored; only success matters here.
     */
    private fun handleSubmitSuccess(
        popup: DHBSingleLimitInputPopup,
        result: Any?
    ) {
        LoadingDialog.dismiss()
        TipDialog.show(
            activity!!,
            activity!!.getString(R.string.request_success)
        ) {
            // After the popup call, reload fetches the detail again, so the page shows the changed
            // status.
            popup.p()
            reload();

        }
        // Posted right after showing the tip, not from its callback, so the list refresh does not
        // wait on the tip.
        EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.SHIPPING_LIST))
    }

    fun reload(){
        initData()
    }

    private fun handleRequestError(e: Throwable?) {
        LoadingDialog.dismiss()
        ErrorReporter.logError(e)
    }



    private fun getDetailReqObs() : Observable<ShippingDetailResp> {
        // OUTBOUND and OUTBOUND_ORDER query the outbound endpoint, and every other scene queries
        // the shipping one. Both use the same orders_id and ships_id map.
        val req = if (this.scene == MShippingDetailActivity.Scene.OUTBOUND || this.scene == MShippingDetailActivity.Scene.OUTBOUND_ORDER) {
            ApiClient.warehouseApi.getOutboundDetail(mapOf("orders_id" to ordersId, "ships_id" to shipsId))
        }else{
            ApiClient.warehouseApi.getShippingDetail(mapOf("orders_id" to ordersId, "ships_id" to shipsId))
        }
        // doOnNext stores the response before the subscriber's success handler sees it.
        return req.convertOnMainThread().doOnNext {
                storeDetail(this, it)
            }
    }


    /**
     * Needs a non-null activity and the intent params already read.
     */
    fun initData() {
        LoadingDialog.show(activity, "加载中...")

        getDetailReqObs().bindSubscribeOnMainLifecycle(
            activity!!)
            .subscribe({
                onDetailLoadSuccess(it)
            }) {
                onDetailLoadError(it)
            }
    }


    /**
     * 不用管返回hi结果，但需要根据返回结果进行一些个性化处理
     */
    private fun storeDetail(vm: DHBViewModel, resp: ShippingDetailResp) = (vm as MShippingDetailVM).run {
        // The cast holds because the only caller passes this; the returned value is unused.
        detailModel = resp
    }


    private fun onDetailLoadSuccess(result: Any) {
        LoadingDialog.dismiss()
        // By this point detailModel already holds the response.
        initReq.postValue(com.zy.multistatepage.h.d())
    }

    private fun onDetailLoadError(e: Throwable?) {
        LoadingDialog.dismiss()
        ErrorReporter.logError(e)
        // detailModel keeps any earlier response after a failed reload.
        initReq.postValue(EmptyMultiState())
    }

    /**
     * 分流，给每个VM取需要的参数
     */
    fun initIntentParam() {
        // A missing extra or a null activity leaves the field null.
        scene = MShippingDetailActivity.Scene.fromCode(activity?.intent?.getStringExtra("scene"))
        shipsNo = activity?.intent?.getStringExtra("shipsNo")
        ordersId = activity?.intent?.getStringExtra("ordersId")
        shipsId = activity?.intent?.getStringExtra("shipsId")
    }


    /**
     * True only for OUTBOUND_ORDER, while isOutboundScene also covers OUTBOUND, matching the
     * endpoint choice in getDetailReqObs.
     */
    fun isOrderOutboundScene() = listOf(MShippingDetailActivity.Scene.OUTBOUND_ORDER).contains(scene)

    fun isOutboundScene() = listOf(MShippingDetailActivity.Scene.OUTBOUND,
            MShippingDetailActivity.Scene.OUTBOUND_ORDER).contains(scene)


}
