/*
 * Holds the shipping-ticket list's query state and feeds the screen through two LiveData: initReq
 * for the page state and listReq for each loaded page. initData first loads the filter options
 * (warehouses and logistics) and then the first page. loadData requests whichever page the shared
 * request currently names. The option and label helpers turn that request and the filter data into
 * text and choices for the filter views.
 */
package rs.dhb.manager.business.shipping.viewmodel

import androidx.lifecycle.MutableLiveData
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.request.ShippingTicketsRequest
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.tools.okhttp.response.ShippingTicketFilterDataResp
import com.rs.dhb.tools.okhttp.response.ShippingTicketModel
import com.rs.dhb.tools.okhttp.response.WarehouseFilterModel
import com.rs.dhb.view.EmptyMultiState
import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup.InitData
import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup.RangeType
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState
import rs.dhb.manager.base.DHBViewModel
import rs.dhb.manager.business.shipping.model.ShippingTicketStatus

/**
 * 发货单列表：筛选数据（仓库、物流、客户标签）、分页加载和筛选文字
 */
class MShippingTicketsVM : DHBViewModel() {

    /**
     * A single request object, with its filters reset at creation, is shared with the activity and
     * the filter panel and is changed in place.
     */
    val request = ShippingTicketsRequest().apply { resetFilters() }

    val initReq = MutableLiveData<MultiState>()
    val listReq = MutableLiveData<PageModel<ShippingTicketModel>>()

    private var filterData: ShippingTicketFilterDataResp? = null

    fun getFilterData(): ShippingTicketFilterDataResp? = filterData

    /**
     * Empty when the filter data has not loaded or holds no warehouses.
     */
    fun getWarehouses(): List<WarehouseFilterModel> = filterData?.stock.orEmpty()

    /** 首项（valueUp 为 null）表示全部状态 */
    fun getShippingStatusOptions(): List<DHBOptionModel> =
        listOf(DHBOptionModel(null, "全部")) +
            ShippingTicketStatus.values().map { DHBOptionModel(it.key, it.value) }

    /** 时间筛选的文字：快捷时间段显示名称，否则显示“开始\n结束” */
    fun getDateTimeText(request: ShippingTicketsRequest): String {
        val start = request.start_time
        val end = request.start_time_end
        // If either end is missing, "--" is shown instead of a half range.
        if (start.isNullOrEmpty() || end.isNullOrEmpty()) return "--"
        return RangeType.findRangeType(start, end)?.text ?: (start + "\n" + end)
    }

    /** 时间类型选项与时间选择框的初始值 */
    fun getDateTimeRangeOptions(request: ShippingTicketsRequest): Pair<List<DHBOptionModel>, InitData> {
        val options = listOf(
            DHBOptionModel(
                ShippingTicketsRequest.TimeType.OUTSTOCK.code.toString(),
                DhbApplication.instance.getString(R.string.chukushijian_z75)
            )
        )
        // Only the outbound-time option exists, so a date_type that is null or unmatched falls
        // back to it.
        val selected = options.firstOrNull { it.valueUp == request.date_type?.toString() } ?: options.first()
        // Missing times become empty strings for the picker.
        val start = request.start_time.orEmpty()
        val end = request.start_time_end.orEmpty()
        return options to InitData(selected, RangeType.findRangeType(start, end), start, end)
    }

    fun initData() {
        LoadingDialog.show(activity, "加载中...")
        // A failed filter call is replaced by an empty response, so the list still loads, just
        // without filter options.
        ApiClient.warehouseApi.listShippingFilterData()
            .convertResponse()
            .onErrorReturnItem(ShippingTicketFilterDataResp())
            .bindSubscribeOnMainLifecycle(activity!!)
            .subscribe({
                // The loading dialog shown above stays up here; loadData dismisses it when the
                // first page answers or fails.
                filterData = it
                loadData()
            }, {
                LoadingDialog.dismiss()
                ErrorReporter.logError(it)
                initReq.postValue(EmptyMultiState())
            })
    }

    fun loadData() {
        // Captured before the call, so both callbacks judge by the page that was actually
        // requested.
        val isFirstPage = request.page == 1
        if (isFirstPage) LoadingDialog.show(activity, "加载中...")
        ApiClient.warehouseApi.listShippingTickets(request)
            .convertAndBindLifecycle(activity!!)
            .subscribe({
                LoadingDialog.dismiss()
                initReq.postValue(com.zy.multistatepage.h.d())
                listReq.postValue(it)
            }, {
                // 加载更多失败时回退页码，重试时仍请求同一页
                if (!isFirstPage && request.page > 1) request.page--
                LoadingDialog.dismiss()
                ErrorReporter.logError(it)
                // A first-page failure shows the empty state. A later failure posts the same value
                // as a success does, so the rows already shown stay.
                initReq.postValue(if (isFirstPage) EmptyMultiState() else com.zy.multistatepage.h.d())
            })
    }
}
