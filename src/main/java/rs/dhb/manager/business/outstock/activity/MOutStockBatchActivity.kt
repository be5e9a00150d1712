/*
 * Shows a paged, filterable list of out-stock orders, lets the user multi-select orders and run
 * batch deliver, batch out-warehouse or batch print on them. One mutable
 * GetOutWarehouseListRequest holds every filter, the keyword and the page number. Each UI handler
 * edits that request and then calls loadData, or reloadFirstPage to also leave multi-select mode.
 * The adapter owns the rows and the selected set, and updateCheckedItems keeps the count label and
 * the select-all box in step with them. The first load in initData also fetches the filter
 * options, and the side-filter panel stays unusable until that fetch succeeds.
 */
package rs.dhb.manager.business.outstock.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBActivity
import com.rs.dhb.tools.okhttp.ApiException
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.convertAndBindLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.request.ExWarehouseIdsReq
import com.rs.dhb.tools.okhttp.request.FilterConditionsRequest
import com.rs.dhb.tools.okhttp.request.GetOutWarehouseListRequest
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.response.FilterConditions
import com.rs.dhb.tools.okhttp.response.OutWarehouseListResult
import com.rs.dhb.utils.EditTextUtil
import com.rs.dhb.utils.OrderStatusHelper
import com.rs.dhb.view.DateTimeRangeChooseDialog
import com.rs.dhb.view.OrderStatusChooseDialog
import com.zenvidex.dhbplugin.TimeUtil
import com.zenvidex.dhbplugin.o.DateUtils2
import com.zenvidex.dhbplugin.view.ClearEditText
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.core.Observable
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import com.rs.dhb.tools.okhttp.ApiClient
import com.zenvidex.dhbplugin.util.ToastUtil
import rs.dhb.manager.Utils.l0.decodeToBytes
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.outstock.adapter.MOutStockShipTicketAdapter
import rs.dhb.manager.business.print.bt.PrintQueue
import rs.dhb.manager.dialog.BatchOutWarehouseOperationDialog
import rs.dhb.manager.home.model.CommonMCustom
import rs.dhb.manager.order.activity.MOnLineCustomerChooseActivity
import rs.dhb.manager.order.model.OrderStatusEnum
import rs.dhb.manager.view.DHBLoadingDialog
import rs.dhb.manager.view.MOrderBatchOutWarehouseFilterView
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration
import app.print.tips.ActivityDialogHelper

class MOutStockBatchActivity : MOutStockFrameActivity() {
    /**
     * Every view is looked up lazily on first access, so none of them may be touched before
     * setContentView in onCreate.
     */
    private val tvSelectCount by lazy { findViewById<TextView>(R.id.tvSelectCount) }
    private val ckbSelectAll by lazy { findViewById<CheckBox>(R.id.ckbSelectAll) }
    private val llSelectAll by lazy { findViewById<LinearLayout>(R.id.llSelectAll) }
    private val srlRefresh by lazy { findViewById<SmartRefreshLayout>(R.id.srlRefresh) }
    private val rv by lazy { findViewById<RecyclerView>(R.id.rv) }
    private val ivSetting by lazy { findViewById<ImageView>(R.id.ivSetting) }
    private val tvCancelBatch by lazy { findViewById<TextView>(R.id.tvCancelBatch) }
    private val tvOrderFilter by lazy { findViewById<TextView>(R.id.tvOrderFilter) }
    private val tvTimeFilter by lazy { findViewById<TextView>(R.id.tvTimeFilter) }
    private val ivFilter by lazy { findViewById<ImageView>(R.id.ivFilter) }
    private val etSearch by lazy { findViewById<ClearEditText>(R.id.etSearch) }
    private val rlTitle by lazy { findViewById<RelativeLayout>(R.id.rl_title) }
    private val imgViewMultiSelect by lazy { findViewById<ImageView>(R.id.imgViewMultiSelect) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val llCategoryFilter by lazy { findViewById<View>(R.id.llCategoryFilter) }
    private val tvCategoryFilter by lazy { findViewById<TextView>(R.id.tvCategoryFilter) }
    private val tvClearCategoryFilter by lazy { findViewById<TextView>(R.id.tvClearCategoryFilter) }
    private val tvCancel by lazy { findViewById<ShapeTextView>(R.id.tvCancel) }
    private val layoutOperation by lazy { findViewById<LinearLayout>(R.id.layoutOperation) }
    private val tvOperate by lazy { findViewById<ShapeTextView>(R.id.tvOperate) }

    /**
     * Snapshot of the request as it was before the first load. setFilterHint compares the live
     * request with it to decide whether side filters are active.
     */
    private var initParamRequest: GetOutWarehouseListRequest? = null

    private val startPage = 1
    /**
     * Shared query state for every list request; handlers mutate it in place. start_time is today
     * minus 30 days, formatted as a day and parsed back to drop the clock, then printed with
     * minute precision. If the screen opens at 15:42, the range starts 30 days earlier at 00:00.
     */
    var getOutWarehouseListRequest = GetOutWarehouseListRequest().apply {
        start_time = TimeUtil.minuteFormat.format(
            TimeUtil.dayFormat.parse(
                TimeUtil.dayFormat.format(
                    TimeUtil.addDays(Date(), -30)
                )
            )!!
        )
        page = startPage
    }
    var adapter = MOutStockShipTicketAdapter()
    var filterConditions: FilterConditions? = null

    private var selectClientLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Main-thread handler, used only to delay dismissing the batch-result dialogs.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * The side-filter panel currently open; the client-picker result is routed into it.
     */
    private var mOrderBatchOutWarehouseFilterView: MOrderBatchOutWarehouseFilterView? = null

    private enum class ActivityRequestCode(val code: Int) {
        TABLE_CONFIG(1)
    }

    /**
     * Pairs the first page of orders with the filter options so both results come out of one zip.
     */
    data class OutWarehouseListAndTableColumnAndFilterConditions(
        val outWarehouseListResult: OutWarehouseListResult,
        val filterConditions: FilterConditions
    )

    /**
     * First load, run once from onCreate. The list and the filter options are requested together,
     * and the result is handled only when both succeed.
     */
    private fun initData() {
        LoadingDialog.show(this, "加载中...")
        if (null == initParamRequest) {
            // The copy is taken before any filter is changed, so it stays the baseline for the
            // rest of the activity.
            initParamRequest = getOutWarehouseListRequest.copy()
        }
        /**
         * zip emits only after both calls emit. If either call fails, the error branch runs,
         * filterConditions stays null and the filter icon stays inert.
         */
        val observable = Observable.zip(
            ApiClient.warehouseApi.listOutStock(getOutWarehouseListRequest).convertResponse(),
            ApiClient.warehouseApi.filterOutStockList(FilterConditionsRequest()).convertResponse()
        ) { t1: OutWarehouseListResult, t2: FilterConditions ->
            OutWarehouseListAndTableColumnAndFilterConditions(t1, t2)
        }
        observable.bindSubscribeOnMainLifecycle(this)
            .subscribe({
                LoadingDialog.dismiss()
                updateLoadMoreState(it.outWarehouseListResult.list.size)
                adapter.setNewData(it.outWarehouseListResult.list)
                filterConditions = it.filterConditions
            }, {
                LoadingDialog.dismiss()
                ErrorReporter.logError(it)
            })
    }

    /**
     * Wires every listener. Most paths end in loadData or reloadFirstPage, which both read the
     * shared request.
     */
    private fun initView() {
        srlRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh also leaves multi-select mode, because reloadFirstPage clears
                // the selection.
                reloadFirstPage()
            }

        })

        rv.layoutManager = LinearLayoutManager(this)
        rv.addItemDecoration(DHBDividerItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_20_dip), 0))
        rv.adapter = adapter
        adapter.setEnableLoadMore(true)

        // The dialog opens with the current range. A missing end time is shown as the current
        // minute.
        tvTimeFilter.setOnClickListener {
            DateTimeRangeChooseDialog(
                this,
                getOutWarehouseListRequest.start_time,
                getOutWarehouseListRequest.start_time_end ?: TimeUtil.minuteFormat.format(Date()),
                lStartDateRange = DateUtils2.getStartOfYear(2, getOutWarehouseListRequest.start_time),
                onConfirm = { startDate, endDate ->
                    getOutWarehouseListRequest.start_time = startDate
                    getOutWarehouseListRequest.start_time_end = endDate
                    updateTimeFilterTv()
                    getOutWarehouseListRequest.page = startPage
                    loadData()
                }).showPopup()
        }
        updateTimeFilterTv()

        tvOrderFilter.setOnClickListener {
            // The dialog is seeded with the current status. Confirming stores both the status code
            // and its display name.
            OrderStatusChooseDialog(this, getOutWarehouseListRequest.status).apply {
                setOnConfirmClickListener(object : OrderStatusChooseDialog.OnConfirmClickListener {
                    override fun onConfirm(check: OrderStatusEnum) {
                        getOutWarehouseListRequest.status = check.status
                        getOutWarehouseListRequest.status_name = check.statusName
                        updateOrderFilterTv()
                        getOutWarehouseListRequest.page = startPage
                        loadData()
                    }
                })
            }.let {
                XPopup.Builder(context).asCustom(it).show()
            }
        }
        updateOrderFilterTv()

        // Registered while onCreate runs. Only a result with RESULT_OK and a CommonMCustom extra
        // reaches the open filter panel; any other result is ignored.
        selectClientLauncher = (activity2 as DHBActivity).registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (Activity.RESULT_OK == result.resultCode) {
                if (null != result.data) {
                    val data = result.data
                    data?.getSerializableExtra(MOnLineCustomerChooseActivity.OUT_INTENT_SELECT_CUSTOM)?.let {
                        if (it is CommonMCustom) {
                            mOrderBatchOutWarehouseFilterView?.setMCustom(it.client_id, it.client_name)
                        }
                    }
                }
            }
        }
        ivFilter.setOnClickListener {
            // filterConditions is set only by a successful initData, so until then this click does
            // nothing.
            if (null == filterConditions) {
                return@setOnClickListener
            }
            // The panel gets a copy of the request, so edits made in it do not touch the live
            // query until the callback below runs.
            mOrderBatchOutWarehouseFilterView = MOrderBatchOutWarehouseFilterView(
                this,
                filterConditions!!,
                getOutWarehouseListRequest.copy(),
                selectClientLauncher
            ) { conditionResult ->
                getOutWarehouseListRequest.client_id = conditionResult.client_id
                getOutWarehouseListRequest.client_name = conditionResult.client_name
                getOutWarehouseListRequest.new_client_tag_id = conditionResult.new_client_tag_id
                getOutWarehouseListRequest.new_client_tag_name = conditionResult.new_client_tag_name
                getOutWarehouseListRequest.type_id = conditionResult.type_id
                getOutWarehouseListRequest.type_name = conditionResult.type_name
                getOutWarehouseListRequest.area_id = conditionResult.area_id
                getOutWarehouseListRequest.area_name = conditionResult.area_name
                getOutWarehouseListRequest.split_type = conditionResult.split_type
                getOutWarehouseListRequest.split_type_name = conditionResult.split_type_name
                getOutWarehouseListRequest.electronic_print_flag = conditionResult.electronic_print_flag
                getOutWarehouseListRequest.kuaididan_print_flag = conditionResult.kuaididan_print_flag
                getOutWarehouseListRequest.ships_print_flag = conditionResult.ships_print_flag
                setFilterHint()
                reloadFirstPage()
            }
            XPopup.Builder(this)
                .popupPosition(PopupPosition.Right)
                .b0(true)
                .asCustom(mOrderBatchOutWarehouseFilterView)
                .show()
        }

        // Clears only the side filters. Status, time range and keyword stay as they are.
        tvClearCategoryFilter.setOnClickListener {
            getOutWarehouseListRequest.clearSideFilters()
            llCategoryFilter.visibility = View.GONE
            reloadFirstPage()
        }

        // Outside multi-select mode a tap opens the order detail. Inside it a tap toggles the row
        // in the selected set by item identity.
        adapter.setOnItemClickListener { _, _, position ->
            if (!adapter.isMultiSelect) {
                startActivity(MOutStockDetailActivity.createIntent(context, adapter.data[position].orders_id))
                return@setOnItemClickListener
            }
            adapter.data[position].let { item ->
                if (adapter.selectedItems.contains(item)) {
                    adapter.selectedItems.remove(item)
                } else {
                    adapter.selectedItems.add(item)
                }
                updateCheckedItems(true)
            }
        }
        tvCancel.setOnClickListener {
            cancelMultiSelect()
        }
        tvCancelBatch.setOnClickListener {
            cancelMultiSelect()
        }
        imgViewMultiSelect.setOnClickListener {
            showMultiSelect()
        }
        // Reads the checkbox before it changes. If it is unchecked, every loaded row is selected;
        // otherwise the selection is emptied. updateCheckedItems then sets the box again from the
        // result.
        llSelectAll.setOnClickListener {
            if (!ckbSelectAll.isChecked) {
                adapter.selectedItems.clear()
                adapter.selectedItems.addAll(adapter.data)
            } else {
                adapter.selectedItems.clear()
            }
            updateCheckedItems(true)
        }
        // The button is only dimmed without permission; the click handler checks the permission
        // again.
        tvOperate.alpha = if (BatchOutWarehouseOperationDialog.hasPermission()) 1f else 0.3f
        tvOperate.setOnClickListener {
            if (!BatchOutWarehouseOperationDialog.hasPermission()) {
                ToastUtil.show("无操作权限")
                return@setOnClickListener
            }
            // A null orders_id becomes an empty string, so the list size always equals the number
            // of selected rows.
            var orderIds = adapter.selectedItems.map { it.orders_id ?: "" }
            if (orderIds.isEmpty()) {
                ToastUtil.show(getString(R.string.hint_no_order_select))
                return@setOnClickListener
            }
            // Each action filters the selection by order status again and runs only if an eligible
            // order remains.
            BatchOutWarehouseOperationDialog(this) operation@{ dialog, view ->
                when (view.id) {
                    R.id.layoutBatchDeliver -> {
                        dialog.dismiss()
                        // Delivery applies only to orders in SHIPPED or PART_STOCK status.
                        orderIds = adapter.selectedItems
                            .filter { arrayOf(OrderStatusEnum.SHIPPED.status, OrderStatusEnum.PART_STOCK.status).contains(it.order_status) }
                            .map { it.orders_id ?: "" }
                        if (orderIds.isEmpty()) {
                            ToastUtil.show(getString(R.string.hint_no_operable_out_stock_order_found))
                            return@operation
                        }
                        multiDeliver(orderIds)
                    }
                    R.id.layoutBatchOutWarehouse -> {
                        dialog.dismiss()
                        // Out-warehouse applies only to orders in STOCK_UP or PART_STOCK status.
                        orderIds = adapter.selectedItems
                            .filter { arrayOf(OrderStatusEnum.STOCK_UP.status, OrderStatusEnum.PART_STOCK.status).contains(it.order_status) }
                            .map { it.orders_id ?: "" }
                        if (orderIds.isEmpty()) {
                            ToastUtil.show(getString(R.string.hint_no_operable_out_stock_order_found))
                            return@operation
                        }
                        multiExWarehouse(orderIds)
                    }
                    R.id.layoutBatchPrintDelivery -> {
                        dialog.dismiss()
                        // Printing takes every order except those in STOCK_UP status, and it waits
                        // for the confirm dialog.
                        orderIds = adapter.selectedItems
                            .filter { OrderStatusEnum.STOCK_UP.status != it.order_status }
                            .map { it.orders_id ?: "" }
                        if (orderIds.isEmpty()) {
                            ToastUtil.show(getString(R.string.hint_no_operable_out_stock_order_found))
                            return@operation
                        }
                        ActivityDialogHelper.showConfirmDialog(this) {
                            batchPrintShips(orderIds)
                        }
                    }
                }
            }.let {
                XPopup.Builder(context).asCustom(it).show()
            }
        }
        // Returning true consumes only the IME search action. The keyword itself is read in
        // loadData, so it also applies to later pages.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reloadFirstPage()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        // Clearing the search box hides the keyboard and reloads with an empty keyword.
        etSearch.setOnClearClickListener {
            etSearch.setText("")
            EditTextUtil.hideSoftInput(etSearch)
            reloadFirstPage()
        }
        ivSetting.setOnClickListener {
            // The result is handled in onActivityResult under request code TABLE_CONFIG.
            startActivityForResult(
                MTableConfigActivity.createIntentForTable(
                    context,
                    TableNameEnum.APP_OUTSTOCK_ITEM.tableName
                ), ActivityRequestCode.TABLE_CONFIG.code
            )
        }
    }

    /**
     * Leaves multi-select mode. It restores the toolbar icons, hides the operation bar and empties
     * the selection, and the full redraw removes the row checkboxes.
     */
    private fun cancelMultiSelect() {
        imgViewMultiSelect.visibility = View.VISIBLE
        ivSetting.visibility = View.VISIBLE
        tvCancelBatch.visibility = View.GONE
        layoutOperation.visibility = View.GONE
        imgViewMultiSelect.visibility = View.VISIBLE
        adapter.selectedItems.clear()
        adapter.isMultiSelect = false
        adapter.notifyDataSetChanged()
    }

    /**
     * Enters multi-select mode. The full redraw shows the checkboxes, and the selection count is
     * refreshed from whatever is already selected.
     */
    private fun showMultiSelect() {
        imgViewMultiSelect.visibility = View.GONE
        ivSetting.visibility = View.GONE
        tvCancelBatch.visibility = View.VISIBLE
        layoutOperation.visibility = View.VISIBLE
        imgViewMultiSelect.visibility = View.INVISIBLE
        adapter.isMultiSelect = true
        updateCheckedItems(true)
    }

    /**
     * Pass false when the adapter has just been given new data and has already redrawn.
     */
    private fun updateCheckedItems(isUpdateList: Boolean = true) {
        if (isUpdateList) {
            adapter.notifyDataSetChanged()
        }
        tvSelectCount.setTextColor(resources.getColor(R.color.color_999999))
        tvSelectCount.text = resources.getString(R.string.select_count_format, adapter.selectedItems.size.toString())
        // The box is checked only when at least one row is selected and all loaded rows are
        // selected. With 0 rows it stays unchecked, and after a later page is appended it turns
        // unchecked.
        ckbSelectAll.isChecked = adapter.selectedItems.run { size > 0 && size == adapter.data.size }
    }

    private fun setFilterHint() {
        // Shows the hint bar only when the side filters differ from the initial snapshot.
        if (getOutWarehouseListRequest.isSideFiltersEnable(initParamRequest)) {
            llCategoryFilter.visibility = View.VISIBLE
            tvCategoryFilter.text = getOutWarehouseListRequest.sideFiltersHintText
        } else {
            llCategoryFilter.visibility = View.GONE
        }
    }

    private fun updateOrderFilterTv() {
        OrderStatusHelper.getStatusEnum(getOutWarehouseListRequest.status).let {
            tvOrderFilter.text = it.statusName
        }
    }

    /**
     * Builds a two-line label: the start time, then either the end time or the open-ended label.
     */
    private fun updateTimeFilterTv() {
        StringBuilder().let {
            it.append(getOutWarehouseListRequest.start_time)
            it.append("\n")
            // The label is open-ended when there is no end time, or when the current minute's text
            // contains the end value. An end equal to the current minute therefore reads as
            // open-ended.
            if (getOutWarehouseListRequest.start_time_end.isNullOrEmpty() ||
                TimeUtil.minuteFormat.format(Date()).contains(getOutWarehouseListRequest.start_time_end!!)
            ) {
                it.append("至今")
            } else {
                it.append(getOutWarehouseListRequest.start_time_end)
            }
            tvTimeFilter.text = it.toString()
        }
    }

    /**
     * The usual reset path: leave multi-select, go back to page 1 and fetch.
     */
    private fun reloadFirstPage() {
        cancelMultiSelect()
        getOutWarehouseListRequest.page = startPage
        loadData()
    }

    private fun loadData() {
        // Captured before the request goes out, so the callbacks know whether to replace the rows
        // or append to them.
        val isLoadFirstPage = (getOutWarehouseListRequest.page == startPage)
        // region 设置搜索条件
        getOutWarehouseListRequest.kw = etSearch.text.toString()
        // endregion
        if (isLoadFirstPage) LoadingDialog.show(this, "加载中...")
        // The same request object carries the current page, filters and keyword, so any change
        // made before this call is sent with it.
        ApiClient.warehouseApi.listOutStock(getOutWarehouseListRequest).convertAndBindLifecycle(this).subscribe({
            srlRefresh.finishRefresh()
            srlRefresh.finishLoadMore()
            LoadingDialog.dismiss()
            updateLoadMoreState(it.list.size)
            if (isLoadFirstPage) {
                adapter.setNewData(it.list)
            } else {
                adapter.addData(it.list)
            }
            // false because setNewData and addData already refresh the list; only the count and
            // the select-all box need updating.
            updateCheckedItems(false)
        }, {
            // A failed load-more rolls the page number back. If page 3 fails, the next pull-up
            // asks for page 3 again instead of skipping it.
            if (!isLoadFirstPage && getOutWarehouseListRequest.page > startPage) {
                getOutWarehouseListRequest.page--
            }
            srlRefresh.finishRefresh()
            srlRefresh.finishLoadMore()
            LoadingDialog.dismiss()
            ErrorReporter.logError(it)
        })
    }

    /**
     * Increments first, so loadData sees a page above startPage and appends the rows.
     */
    private fun loadMore() {
        getOutWarehouseListRequest.page++
        loadData()
    }

    /**
     * Load-more stays enabled only when a full page came back. With a pageSize of 20, 20 rows keep
     * it enabled and 13 rows disable it.
     */
    private fun updateLoadMoreState(dataSize: Int) {
        srlRefresh.setEnableLoadMore(dataSize == getOutWarehouseListRequest.pageSize)
    }

    // region 操作
    private fun batchPrintShips(orderIds: List<String>) {
        // One request per order, each carrying a single id. Each response is mapped to the bytes
        // of its last element when that element is a String, and to an empty array otherwise.
        val list = arrayListOf<Observable<ByteArray>>()
        orderIds.forEach {
            list.add(
                (
                    ApiClient.warehouseApi.batchPrintShips(
                        mapOf("ids" to listOf(it))
                    )
                ).convertOnMainThread().map { data: List<Any>? ->
                    (data?.lastOrNull() as? String)?.decodeToBytes() ?: byteArrayOf()
                }
            )
        }
        // The streams are handed to the print queue in the order of orderIds.
        list.forEach(PrintQueue.instance::submit)
    }

    /**
     * 批量发货
     */
    private fun multiDeliver(shipsIds: List<String>) {
        // The same dialog shows progress and then the result, and it closes 600 ms later.
        val loadingDialog = DHBLoadingDialog(this, R.drawable.toast_icon_loading, "发货中，请等待", true)
        loadingDialog.show()
        ApiClient.warehouseApi.batchShipments(ExWarehouseIdsReq().apply {
            ids = shipsIds.toList()
        }).convertAndBindLifecycle(this).subscribe({
            // The server reports success and failure counts. The list then reloads from page 1,
            // which also leaves multi-select mode.
            loadingDialog.showMessage("发货成功: ${it.success_count}条 \n失败：${it.fail_count}条", R.drawable.toast_icon_succeed)
            dismissLoadingDelay(loadingDialog)
            reloadFirstPage()
        }, {
            loadingDialog.showMessage(if (it is ApiException) "出库失败" + "\n" + it.msg else "出库失败", R.drawable.toast_icon_error)
            dismissLoadingDelay(loadingDialog)
            ErrorReporter.logError(it)
        })
    }

    /**
     * Clears every pending post on this handler, then schedules the dismissal. The delay keeps the
     * result message visible for 600 ms.
     */
    private fun dismissLoadingDelay(loadingDialog: DHBLoadingDialog) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            loadingDialog.dismiss()
        }, 600)
    }

    /**
     * Same flow as multiDeliver, but it calls the batch out-stock endpoint.
     */
    private fun multiExWarehouse(shipsId: List<String>) {
        val loadingDialog = DHBLoadingDialog(this, R.drawable.toast_icon_loading, "出库中，请等待", true)
        loadingDialog.show()
        ApiClient.warehouseApi.batchOutStock(ExWarehouseIdsReq().apply {
            ids = shipsId.toList()
        }).convertAndBindLifecycle(this).subscribe({
            // On success the counts are shown and the list reloads from page 1.
            loadingDialog.showMessage("出库成功: ${it.success_count}条 \n失败：${it.fail_count}条", R.drawable.toast_icon_succeed)
            dismissLoadingDelay(loadingDialog)
            reloadFirstPage()
        }, {
            loadingDialog.showMessage(if (it is ApiException) "出库失败" + "\n" + it.msg else "出库失败", R.drawable.toast_icon_error)
            dismissLoadingDelay(loadingDialog)
        })
    }
    // endregion


    // region EventAction
    @Subscribe
    override fun onEvent(event: PageRefreshEvent) {
        // Only marks the list as stale. The reload happens in onRestart, when the user returns to
        // this screen.
        if (PageRefreshEvent.Page.OutStockList == event.page) {
            needRefresh = true
        }
    }

    // endregion

    // region 生命周期
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code TABLE_CONFIG with RESULT_OK triggers autoRefresh, which runs the onRefresh
        // listener and so reloadFirstPage.
        if (requestCode == ActivityRequestCode.TABLE_CONFIG.code && resultCode == RESULT_OK) {
            srlRefresh.autoRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because every view field resolves through
        // findViewById.
        setContentView(R.layout.activity_order_batch_out_warehouse)
        initView()
        initData()
    }

    /**
     * Set by onEvent and read once per restart.
     */
    private var needRefresh = false

    override fun onRestart() {
        super.onRestart()
        // Reloads at most once per restart, then clears the flag whether or not it was set.
        if (needRefresh) {
            reloadFirstPage()
        }
        needRefresh = false
    }
    // endregion
}
