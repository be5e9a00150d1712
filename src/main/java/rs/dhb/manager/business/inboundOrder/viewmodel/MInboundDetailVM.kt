/*
 * Loads one inbound document's detail by the warehousingId extra of the host activity. Audit and
 * cancel go through runAction. On success, runAction tells the inbound list to refresh and reloads
 * the detail, so the screen reflects the new status.
 */
package rs.dhb.manager.business.inboundOrder.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.request.ConfirmInboundReq
import com.rs.dhb.tools.okhttp.response.InboundDetailModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus
import rs.dhb.manager.base.DHBViewModel
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.inboundOrder.activity.MInboundDetailActivity
import com.rs.dhb.tools.okhttp.response.BaseResponse

/**
 * 入库单详情：按宿主 intent 中的 warehousingId 读取详情，审核 / 取消后重新读取并通知列表刷新
 */
class MInboundDetailVM : DHBViewModel() {

    private var detailModel: InboundDetailModel? = null
    private val pageState = MutableLiveData<MultiState>()

    /**
     * Read from the intent on every access. A missing extra or missing host gives an empty string.
     */
    private val warehousingId: String
        get() = activity?.intent?.getStringExtra(MInboundDetailActivity.EXTRA_WAREHOUSING_ID).orEmpty()

    fun getPageState(): LiveData<MultiState> = pageState

    fun getDetailModel(): InboundDetailModel? = detailModel

    fun getDetailList(): List<InboundGoodsModel>? = detailModel?.goods_list

    fun loadDetail() {
        // Without a host activity no request is made and pageState is not changed.
        val host = activity ?: return
        LoadingDialog.show(host, "加载中...")
        ApiClient.warehouseApi.getInboundDetail(mapOf("warehousing_id" to warehousingId))
            .convertAndBindLifecycle(host)
            .subscribe({
                LoadingDialog.dismiss()
                detailModel = it
                pageState.value = com.zy.multistatepage.h.d()
            }, {
                LoadingDialog.dismiss()
                ErrorReporter.logError(it)
                // A failed load shows the empty state, and the previous detailModel is kept.
                pageState.value = EmptyMultiState()
            })
    }

    /**
     * Generic over the response body, because only success or failure matters here.
     */
    private fun <T> runAction(call: Observable<BaseResponse<T>>) {
        val host = activity ?: return
        LoadingDialog.show(host, "加载中...")
        call.convertAndBindLifecycle(host).subscribe({
            LoadingDialog.dismiss()
            // The refresh event is posted before the reload, and loadDetail opens its own loading
            // dialog.
            EventBus.getDefault().post(PageRefreshEvent(PageRefreshEvent.Page.InboundOrder))
            loadDetail()
        }, {
            LoadingDialog.dismiss()
            // On failure the dialog closes and the detail is left as it was.
            ErrorReporter.logError(it)
        })
    }

    /** 审核通过 */
    fun confirmInbound() {
        runAction(ApiClient.warehouseApi.auditInbound(ConfirmInboundReq(warehousingId)))
    }

    /** 取消入库单，remark 为取消原因 */
    fun cancelInbound(remark: String) {
        // The cancel reason is sent as remark next to warehousing_id.
        runAction(ApiClient.warehouseApi.cancelInbound(mapOf("warehousing_id" to warehousingId, "remark" to remark)))
    }
}
