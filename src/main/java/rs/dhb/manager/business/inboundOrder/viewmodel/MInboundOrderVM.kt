/*
 * Backs the inbound order list screen. It holds the query in request, three filter option lists
 * and two LiveData outputs: initReq for the page state and listReq for each loaded page. initData
 * runs first: it zips the filter-condition call with the first list call, fills each filter list
 * with an "all" entry followed by the server options, and posts the list result. Later page or
 * filter changes go through loadData, which reuses the same request. isFilterDataReady tells
 * callers whether the filter lists were ever filled.
 */
package rs.dhb.manager.business.inboundOrder.viewmodel

import androidx.lifecycle.MutableLiveData

import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.request.InboundListRequest
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.tools.okhttp.response.InboundFilterModel
import com.rs.dhb.tools.okhttp.response.InboundOrderModel
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.tools.okhttp.response.WarehouseFilterModel
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.TimeUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState

import io.reactivex.rxjava3.core.Observable

import java.util.Date

import com.rs.dhb.tools.okhttp.ApiClient

import rs.dhb.manager.base.DHBViewModel

class MInboundOrderVM : DHBViewModel() {
    /**
     * 查询条件
     */
    var request = InboundListRequest()
    /**
     * 入库类型筛选列表
     */
    val inboundTypeFilterList = mutableListOf<DHBOptionModel>()
    /**
     * 仓库筛选列表
     */
    val warehouseFilterList = mutableListOf<WarehouseFilterModel>()
    /**
     * 入库状态筛选列表
     */
    val orderStatusFilterList = mutableListOf<DHBOptionModel>()

    /**
     * 初始化加载
     */
    val initReq = MutableLiveData<MultiState>()

    /**
     * 加载列表数据
     */
    val listReq = MutableLiveData<PageModel<InboundOrderModel>>()

    /**
     * 原始请求
     */
    var originalRequest: InboundListRequest? = request.copy()

    /**
     * 返回时间筛选栏显示文字
     */
    fun getTimeRangeFilterText(request: InboundListRequest = this.request): String {
        // The first line is the start time. The second is "至今" when the end is null or empty, or
        // when the current time formatted with minuteFormat contains the end text. Otherwise it is
        // the end text itself.
        return "${request.start_time}\n" +
                (if (request.start_time_end.isNullOrEmpty()) {
                    "至今"
                } else {
                    if (TimeUtil.minuteFormat.format(Date()).contains(request.start_time_end!!)) {
                        "至今"
                    } else {
                        request.start_time_end
                    }
                })
    }

    /**
     * 初始化数据
     */
    fun initData() {
        LoadingDialog.show(activity, "加载中...")
        // zip emits once, after both calls emit. The combiner keeps only the list page. A failed
        // filter call is replaced by an empty InboundFilterModel, so it never fails the zip. In
        // that case doOnNext never runs, and the filter lists keep their previous contents.
        val observable =
            Observable.zip(ApiClient.warehouseApi.getInboundFilterConditions().convertResponse().doOnNext {
                // 入库单状态筛选
                orderStatusFilterList.clear()
                // The null-keyed "全部" entry always sits at index 0. Picking it means no status
                // filter is applied.
                orderStatusFilterList.add(
                    DHBOptionModel(
                        null, "全部"
                    )
                )
                orderStatusFilterList.addAll(it.status ?: emptyList())

                // 仓库筛选
                warehouseFilterList.clear()
                warehouseFilterList.add(
                    WarehouseFilterModel(
                        null, "全部仓库"
                    )
                )
                warehouseFilterList.addAll(it.stock ?: emptyList())

                // 入库类型筛选
                inboundTypeFilterList.clear()
                inboundTypeFilterList.add(
                    DHBOptionModel(
                        null, "全部入库单"
                    )
                )
                inboundTypeFilterList.addAll(it.type ?: emptyList())
            }.onErrorReturnItem(InboundFilterModel()), ApiClient.warehouseApi.listInbound(request).convertResponse().doOnNext {
                // The page is posted as soon as the list call emits, before the zip combines.
                listReq.postValue(it)
            }) { _, items ->
                items
            }
        observable.bindSubscribeOnMainLifecycle(activity!!).subscribe({
            LoadingDialog.dismiss()
            initReq.postValue(com.zy.multistatepage.h.d())
        }, {
            LoadingDialog.dismiss()
            ErrorReporter.logError(it)
            // Only errors from the list call reach this handler, because filter errors were
            // already swallowed. The page then shows its empty state.
            initReq.postValue(EmptyMultiState())
        })
    }

    /**
     * 筛选数据是否准备好
     */
    fun isFilterDataReady(): Boolean {
        // This checks only the type list. After any successful filter load it holds at least the
        // "全部入库单" entry.
        return inboundTypeFilterList.isNotEmpty()
    }

    /**
     * 加载数据
     */
    fun loadData() {
        // The loading dialog is shown only for the first page. Later pages load without it.
        val showDialog = request.page == 1
        if (showDialog) LoadingDialog.show(activity!!, "加载中...")
        ApiClient
            .warehouseApi
            .listInbound(request)
            .convertAndBindLifecycle(activity!!)
            .subscribe({
                LoadingDialog.dismiss()
                listReq.postValue(it)
            }, {
                // A failed later page is rolled back so the next attempt asks for the same page
                // again. For example, page 3 fails, page becomes 2, and the next increment
                // requests page 3 again.
                if (!showDialog && request.page > 1) {
                    request.page--
                }
                LoadingDialog.dismiss()
                ErrorReporter.logError(it)
            })
    }

}
