/*
 * Holds the state behind an outbound order list: one mutable query request, the warehouse and type
 * filter options, and LiveData that the screen observes. initData requests the filter options and
 * the list page together. It fills the filter lists and posts the page as each result arrives,
 * then posts a page state once both finish. loadData fetches pages with the same request object
 * and rolls the page number back when a later page fails.
 */
package rs.dhb.manager.business.outboundOrder.viewmodel

import androidx.lifecycle.MutableLiveData

import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.request.OutboundListRequest
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.tools.okhttp.response.OutboundFilterModel
import com.rs.dhb.tools.okhttp.response.OutboundOrderModel
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.tools.okhttp.response.WarehouseFilterModel
import com.rs.dhb.view.EmptyMultiState
import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup.InitData
import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup.RangeType
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState

import io.reactivex.rxjava3.core.Observable

import com.rs.dhb.tools.okhttp.ApiClient

import rs.dhb.manager.base.DHBViewModel

class MOutboundOrderVM : DHBViewModel() {
    /**
     * resetTime runs before the init block below, so originalRequest captures the reset time
     * range.
     */
    var request = OutboundListRequest().also {
        it.resetTime()
    }

    public val stockFilterList = mutableListOf<WarehouseFilterModel>()
    public val typeFilterList = mutableListOf<DHBOptionModel>()


    val initReq: MutableLiveData<MultiState> = MutableLiveData()
    val listReq: MutableLiveData<PageModel<OutboundOrderModel>> = MutableLiveData()
    var originalRequest: OutboundListRequest? = null
    init{
        originalRequest=request.copy()
    }

    /*
        * 时间筛选的text
        * */
    fun getTimeRangeFilterText(request: OutboundListRequest = this.request): String {
        val start = request.start_time
        val end = request.start_time_end

        // If either bound is missing the text is "--". A preset range shows its label, and a
        // custom range shows start and end on two lines.
        if (start == null || end == null) return "--"

        val timeRange = RangeType.findRangeType(start, end)
        return timeRange?.text ?: (start + "\n" + end)
    }

    fun isFilterDataReady(): Boolean {
        // Only the type list is checked. It stays empty until onFilterLoaded runs, and after that
        // it always holds at least its "all types" head entry.
        return !typeFilterList.isNullOrEmpty()
    }

    fun initData() {
        LoadingDialog.show(activity, "加载中...")

        // onErrorReturnItem comes after doOnNext, so a failed filter call sends an empty model to
        // zip without calling onFilterLoaded. The filter lists keep their old contents, and the
        // list load still counts as a success.
        val filter = ApiClient.warehouseApi.listOutboundFilterData()
            .convertResponse()
            .doOnNext { onFilterLoaded(it) }
            .onErrorReturnItem(OutboundFilterModel())

        // Errors here are not caught, so a failed list request fails the whole zip and ends in
        // onLoadFailed.
        val orderList = ApiClient.warehouseApi.listOutbound(request)
            .convertResponse()
            .doOnNext { postListResult(it) }

        // zip waits for one item from each source. The filter model is dropped, and the page
        // passes through unchanged.
        val tuple = Observable.zip(filter, orderList) { filterModel, pageModel ->
            combineFilterAndList(filterModel, pageModel)
        }

        tuple.bindSubscribeOnMainLifecycle(activity!!)
            .subscribe({
                onLoadSucceeded(it)
            }, {
                onLoadFailed(it)
            })
    }


    private fun combineFilterAndList(
        filterModel: OutboundFilterModel, pageModel: PageModel<OutboundOrderModel>
    ): PageModel<OutboundOrderModel> {
        return pageModel
    }

    private fun onFilterLoaded(model: OutboundFilterModel) {
        // 更新仓库筛选状态列表
        // 首项为空 -> 全部仓库
        stockFilterList.clear()
        // The head entry with a null id stands for "all warehouses". A null stock list adds
        // nothing after it.
        stockFilterList.add(WarehouseFilterModel(null, "全部仓库"))

        val stockFiltered = model.stock
        stockFilterList.addAll(stockFiltered ?: emptyList())

        // 更新出库类型列表
        // 首项为空 -> 全部类型
        typeFilterList.clear()
        typeFilterList.add(DHBOptionModel(null, "全部类型"))

        val typeFiltered = model.type
        typeFilterList.addAll(typeFiltered ?: emptyList())
    }

    private fun onLoadSucceeded(orderPage: PageModel<OutboundOrderModel>) {
        LoadingDialog.dismiss()

        initReq.postValue(com.zy.multistatepage.h.d())

    }

    /*
    * 更新第一页订单列表数据
    * */
    private fun postListResult(page: PageModel<OutboundOrderModel>) {
        listReq.postValue(page)
    }

    private fun onLoadFailed(error: Throwable) {
        LoadingDialog.dismiss()
        ErrorReporter.logError(error)
        // On failure the screen gets an empty state, and the filter lists are left untouched.
        initReq.postValue(EmptyMultiState())
    }

    /*
        * 加载出库列表数据
        * */
    fun loadData() {
        val isFirstPage = request.page == 1

        // Only the first page shows the loading dialog, but it is dismissed on every outcome.
        if (isFirstPage) LoadingDialog.show(activity!!, "加载中...")

        ApiClient.warehouseApi.listOutbound(request)
            .convertAndBindLifecycle(activity!!)
            .subscribe({
                onPageLoaded(it)
            }, {
                onPageLoadFailed(isFirstPage, it)
            })
    }


    private fun onPageLoaded(page: PageModel<OutboundOrderModel>) {
        LoadingDialog.dismiss()


        // Every page, first or later, goes to the same listReq, so the observer must tell them
        // apart by page.
        listReq.postValue(page)
    }

    private fun onPageLoadFailed(firstPage: Boolean, error: Throwable) {
        // On a failed later page the request steps back one page, so a failed page 3 leaves page
        // at 2. A failed first page keeps page 1.
        if (firstPage.not() && request.page > 1) request.page = request.page.minus(1)

        LoadingDialog.dismiss()


        ErrorReporter.logError(error)
    }

    /**
     * Both start_time and start_time_end must be set, because a null bound throws at the !! below.
     */
    fun initTimeRangeSelConfig(): InitData {
        val start = request.start_time
        val end = request.start_time_end
        val timeRange = RangeType.findRangeType(start, end)

        // 日期选择框
        return InitData(null, timeRange, start!!, end!!)
    }
}
