package rs.dhb.manager.business.workbench.viewmodel

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.workbench.WorkbenchNavigator
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.request.GetOutWarehouseListRequest
import com.rs.dhb.tools.okhttp.request.InboundListRequest
import com.rs.dhb.tools.okhttp.request.ShippingTicketsRequest
import com.rs.dhb.tools.okhttp.response.OutWarehouseListResult
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.tools.okhttp.response.WorkbenchGroupItem
import com.rs.dhb.utils.EventBusHelper
import com.rs.dhb.view.datetime.DHBDateTimeRangeSelBizPopup.RangeType
import com.zenvidex.dhbplugin.view.LoadingDialog
import io.reactivex.rxjava3.core.Observable
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.Utils.ItemKeyHelper
import rs.dhb.manager.base.DHBViewModel
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.inboundOrder.model.InboundTicketStatusEnum
import rs.dhb.manager.business.shipping.model.ShippingTicketStatus
import rs.dhb.manager.order.model.OrderStatusEnum
import com.zenvidex.dhbplugin.util.ToastUtil

/**
 * 工作台视图模型，负责处理工作台的数据加载、刷新和重置操作。
 */
class MWorkbenchVM : DHBViewModel() {

    /**
     * Receives each item whose badge was just set, one post per item; postValue lets both the
     * synchronous order pass and the async stock callbacks publish.
     */
    val todoLiveData = MutableLiveData<WorkbenchGroupItem.WorkbenchItem>()
    /**
     * Flattened common items; applyLoadedData clears it and refills it in place, so the list
     * object stays the same across reloads.
     */
    var commonUsedData = mutableListOf<WorkbenchGroupItem.WorkbenchItem>()

    /** 工作台数据 */
    var allFunData = mutableListOf<WorkbenchGroupItem>()
    /**
     * Set by resetItems after the server reset succeeds. The next successful loadData shows the
     * restore toast and clears it, so the toast appears only once.
     */
    var handleResetDefaultConfig = false

    /**
     * Becomes true after both requests succeed, and false if either one fails.
     */
    var loadDataLiveData = MutableLiveData<Boolean>()

    /**
     * 加载工作台数据
     * @param showLoading 是否显示加载对话框，默认true
     */
    @SuppressLint("CheckResult")
    fun loadData(showLoading: Boolean = true) {
        if (showLoading) {
            LoadingDialog.show(activity, "加载中...")
        }
        // Common groups are filtered, then merged into a single item list before the zip.
        val commonUserFunGroup = ApiClient.workbenchApi.getCommonItems()
            .convertResponse()
            .map { flattenGroupItems(it) }

        val allFunctionGroup = ApiClient.workbenchApi.getAllItems()
            .convertResponse()

        // The zip emits only when both responses arrive; if either fails, the error branch runs
        // and both lists keep their old contents.
        val zip = Observable.zip(commonUserFunGroup, allFunctionGroup) { t1, t2 ->
            applyLoadedData(t1, t2)
        }.bindSubscribeOnMainLifecycle(activity!!)

        zip.subscribe({
            // 数据加载完成
            loadDataLiveData.value = true
            // Consumes the one-shot flag from resetItems.
            if (handleResetDefaultConfig) {
                handleResetDefaultConfig = false
                ToastUtil.show(activity!!, activity!!.getString(R.string.default_settings_restored))
            }
            // 加载角标数据
            loadTodoData()
            LoadingDialog.dismiss()
        }, {
            // Dismisses only when this call opened the dialog; the success path dismisses
            // unconditionally.
            if (showLoading) {
                LoadingDialog.dismiss()
            }
            loadDataLiveData.value = false
            ErrorReporter.logError(it)
        })

    }

    /**
     * 扁平化工作台组项
     */
    private fun flattenGroupItems(source: List<WorkbenchGroupItem>): List<WorkbenchGroupItem.WorkbenchItem> {
        // The first pass replaces each group's items with the filtered list, so the caller's
        // groups are changed in place. Groups with null items stay null.
        source.forEach { groupItem ->
            groupItem.items?.let { items ->
                groupItem.items = WorkbenchNavigator.filterWorkbenchItems(items)
            }
        }
        val result = mutableListOf<WorkbenchGroupItem.WorkbenchItem>()
        // The second pass concatenates items in group order, and null item lists add nothing.
        // Example: groups A(a1, a2) and B(null) give [a1, a2] if the filter keeps both.
        source.forEach { groupItem ->
            val items = groupItem.items ?: mutableListOf()
            result.addAll(items)
        }
        return result
    }

    /**
     * 应用加载好的数据
     */
    private fun applyLoadedData(
        commonUserItems: List<WorkbenchGroupItem.WorkbenchItem>,
        allFunGroupItems: List<WorkbenchGroupItem>,
    ): Boolean {
        // The returned Boolean only serves as the zip's emitted value; the success handler does
        // not read it.
        commonUsedData.clear()
        commonUsedData.addAll(commonUserItems)
        allFunData.clear()
        return allFunData.addAll(allFunGroupItems)
    }

    override fun onCleared() {
        super.onCleared()
        // After clearing, any later call that uses activity!! throws.
        activity = null
    }

    /**
     * 加载角标数据
     */
    fun loadTodoData() {
        // Order badges are set synchronously here, while stock badges arrive later from network
        // callbacks.
        loadOrderTodoData()
        loadBadgeCounts(activity!!, allFunData) { item ->
            todoLiveData.postValue(item)
        }
    }

    /**
     * 加载订单相关角标数据
     */
    private fun loadOrderTodoData() {
        // Every group must have non-null items here, or the !! throws.
        allFunData.forEach { dropdownMenuItem ->
            dropdownMenuItem.items!!.forEach {
                // Keys are normalised to a leading slash so that stored keys match with or without
                // it.
                val key = ItemKeyHelper.addLeadingSlash(it.key)
                when (key) {
                    // 待审核
                    "/m/order/orderlist/status/pending",
                    // 待出库
                    "/m/order/orderlist/status/stock_up",
                    // 已发货
                    "/m/order/orderlist/status/shipped",

                    // 待付款
                    "/m/order/orderlist/pay_status/wait",
                    -> {
                        // Needs no request, because the badge is copied from the count already in
                        // the loaded data.
                        it.badge = it.count
                        todoLiveData.postValue(it)
                    }

                }
            }
        }
    }


    /**
     * 重置默认配置
     */
    fun resetItems() {
        LoadingDialog.show(activity, "加载中...")
        val resetDefaultObservable = ApiClient.workbenchApi.resetDefaultConfig().convertAndBindLifecycle(activity!!)
        resetDefaultObservable.subscribe({
            LoadingDialog.dismiss()
            // Does not reload itself; the posted event triggers the refresh, and this flag makes
            // that load show the toast. On failure, only the dialog is dismissed.
            handleResetDefaultConfig = true

            EventBusHelper.post(PageRefreshEvent(PageRefreshEvent.Page.WORKBENCH_SETTING))
        }, {
            LoadingDialog.dismiss()
        })

    }

    companion object {
        /**
         * 更新角标
         */
        private fun updateBadgeCount(
            group: WorkbenchGroupItem,
            key: String,
            onItemUpdate: (item: WorkbenchGroupItem.WorkbenchItem) -> Unit, pageModel: PageModel<*>
        ) {
            // Compares normalised keys. If no item matches, it returns without calling
            // onItemUpdate.
            val item = group.items?.firstOrNull { ItemKeyHelper.addLeadingSlash(it.key) == key } ?: return
            // The badge is the total count of the page result, not the size of its list.
            item.badge = pageModel.count
            onItemUpdate.invoke(item)
        }

        /**
         * 加载角标数量
         */
        fun loadBadgeCounts(
            activity: FragmentActivity,
            allFunData: List<WorkbenchGroupItem>,
            onItemUpdate: (item: WorkbenchGroupItem.WorkbenchItem) -> Unit
        ) {
            // Start and end of the last-30-days range, shared by all three requests.
            val timePair = RangeType.LAST_30_DAYS.getTimePair()

            // Keys carry a leading slash. Each one names the request type used to count its badge.
            val pairs = listOf(
                // 待发货
                "/m/stock/shippingList" to ShippingTicketsRequest::class,

                "/m/stock/outlist" to GetOutWarehouseListRequest::class,

                // 待入库
                "/m/stock/inStockList" to InboundListRequest::class
            )
            // Finds the group by stripping the first character, so "/m/stock/outlist" matches an
            // item key "m/stock/outlist". Keys without a matching group are skipped and no request
            // is sent.
            pairs.forEach { (key, type) ->
                // 根据key定位功能分组
                val group = allFunData.firstOrNull { group ->
                    group.items?.any { item ->
                        // key去掉首个字符后与item.key匹配
                        item.key == key.removeRange(0, 1)
                    } == true
                } ?: return@forEach

                // The else branch yields null, which skips the entry. It can only happen for a
                // type not handled above.
                val request = when (type) {
                    ShippingTicketsRequest::class -> {
                        ShippingTicketsRequest().apply {
                            status = ShippingTicketStatus.SHIPPED.key
                            status_name = ShippingTicketStatus.SHIPPED.value
                            date_type = ShippingTicketsRequest.TimeType.OUTSTOCK.code
                            start_time = timePair.first
                            start_time_end = timePair.second
                        }
                    }

                    // Only a start time is set for the out-of-stock request.
                    GetOutWarehouseListRequest::class -> {
                        GetOutWarehouseListRequest().apply {
                            status = OrderStatusEnum.STOCK_UP.status
                            status_name = OrderStatusEnum.STOCK_UP.statusName
                            start_time = timePair.first
                        }
                    }

                    InboundListRequest::class -> {
                        InboundListRequest().apply {
                            status = InboundTicketStatusEnum.PENDING.key
                            status_name = InboundTicketStatusEnum.PENDING.value
                            start_time = timePair.first
                            start_time_end = timePair.second
                        }
                    }

                    else -> {
                        null
                    }
                } ?: return@forEach
                // Dispatches on the request's runtime type, so each request goes to its own API
                // call.
                val observable = when (request) {
                    is ShippingTicketsRequest -> {
                        ApiClient.warehouseApi.listShippingTickets(request).convertAndBindLifecycle(activity)
                    }

                    is GetOutWarehouseListRequest -> {
                        // This endpoint returns OutWarehouseListResult, which is converted to a
                        // PageModel so that all three paths share updateBadgeCount.
                        ApiClient.warehouseApi.listOutStock(request)
                            .convertOnMainThread()
                            .map {
                                toPageModel(it)
                            }.bindToLifecycle(activity)
                    }

                    is InboundListRequest -> {
                        ApiClient.warehouseApi.listInbound(request).convertAndBindLifecycle(activity)
                    }

                    else -> null
                } ?: return@forEach
                // Each request is subscribed independently. A failure is only printed and leaves
                // that badge unchanged.
                observable.subscribe({
                    updateBadgeCount(group, key, onItemUpdate, it)
                }, {
                    printError(it)
                })

            }
        }

        private fun printError(throwable: Throwable) {
            throwable.printStackTrace()
        }

        private fun toPageModel(outWarehouseListResult: OutWarehouseListResult): PageModel<*> {
            // Copies the list and the count; updateBadgeCount reads only the count.
            return PageModel<OutWarehouseListResult.OutWarehouseOrder>().apply {
                list = outWarehouseListResult.list
                count = outWarehouseListResult.count
            }
        }


    }
}
