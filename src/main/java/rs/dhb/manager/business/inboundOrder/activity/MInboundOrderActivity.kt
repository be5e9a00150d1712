/*
 * Shows a paged, filterable list of inbound orders and keeps the filter bar in step with the
 * request held by MInboundOrderVM. Every filter change writes into viewmodel.request, updates the
 * matching label and calls refresh. refresh sets the page to 1 and asks the view model to load.
 * The listReq observer then replaces the adapter data on page 1 or appends it on later pages. The
 * side filter popup works on request.copy() and merges back only on confirm. A PageRefreshEvent
 * makes the next onRestart reload.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.utils.EditTextUtil
import com.rs.dhb.view.DateTimeRangeChooseDialog
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.TimeUtil
import com.zenvidex.dhbplugin.view.ClearEditText
import com.zenvidex.dhbplugin.o.DateUtils2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zy.multistatepage.MultiStateContainer
import data.dhb.db.BizType
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.inboundOrder.adapter.MInboundTicketAdapter
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundOrderVM
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.outstock.activity.MTableConfigActivity
import rs.dhb.manager.view.MInboundOrderFilterView
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration
import rs.dhb.manager.view.watcher.SimpleTextWatcher
import java.util.Date

class MInboundOrderActivity : MOutStockFrameActivity() {
    /**
     * Set in onCreate before any view setup; every filter, label, search and paging handler below
     * reads or writes viewmodel.request, the query state they all share.
     */
    private lateinit var viewmodel: MInboundOrderVM
    /**
     * Set by onEvent and consumed in onRestart, so one or more refresh events cause at most one
     * reload when the page comes back.
     */
    private var needRefresh = false

    // 适配器和筛选视图
    private val mAdapter = MInboundTicketAdapter()
    /**
     * Assigned only when the filter icon opens a popup; the goods, supplier and collaborator
     * result callbacks write into it, so they rely on a popup having been opened first.
     */
    private lateinit var mInboundOrderFilterView: MInboundOrderFilterView

    /**
     * Lazy so the findViewById calls run on first access, which comes after setContentView in
     * onCreate; earlier access would not find the layout's views.
     */
    private val binding by lazy { Binding() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is attached before layout and view setup, and initData is requested
        // before observeData. A LiveData observer still receives the latest value once the
        // activity is active, so a value set during initData is not lost.
        val vm = ViewModelProvider(this).get(MInboundOrderVM::class.java)
        vm.attach(this)
        viewmodel = vm
        setContentView(R.layout.activity_inbound_order)
        initView()
        viewmodel.initData()
        observeData()
    }

    /**
     * 初始化View及其监听器。
     */
    private fun initView() {
        // 1. 初始化列表相关视图
        initSmartRefreshLayout()
        initRecyclerViewAndAdapter()

        // 2. 初始化搜索、筛选和按钮
        initFilterViews()
        // Launchers must be registered while the activity is being created, before it is started;
        // initView runs inside onCreate, which satisfies that.
        val columnSetLauncher = registerForActivityResult(StartActivityForResult()) {
            onColumnConfigResult(it)
        }
        binding.settingView.setOnClickListener { onColumnSetClick(columnSetLauncher, it) }
        // Registers three more result launchers under the same creation-time constraint and wires
        // the filter icon that uses them.
        setHostFilterView()
        binding.clearCategoryView.setOnClickListener { onResetClick(it) }
        binding.addView.setOnClickListener { onAddClick(it) }
    }

    /**
     * 监听VM数据变化
     */
    private fun observeData() {
        viewmodel.let {
            // 监听整体加载状态 (用于 MultiState)
            it.initReq.observe(this) { out ->
                when (out) {
                    is com.zy.multistatepage.h.d -> {
                        binding.stateContainer?.m(out)
                        // Puts the drop-down arrow as the right-hand drawable of the type label;
                        // the zeros leave left, top and bottom empty.
                        binding.typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0)
                        // 显示横向筛选栏
                        binding.horizontalFilterLayout.visibility = View.VISIBLE

                        // Each label is found by searching the view model's option lists, so they
                        // are looked up again here; when a search finds no match, the label text
                        // is set to null.
                        updateInboundTypeFilterTv()
                        updateTimeFilterTv()
                        updateStatusFilterTv()
                        updateWarehouseFilterTv()
                    }

                    is EmptyMultiState -> {
                        binding.stateContainer?.m(out)
                    }
                }
            }

            // 监听列表数据加载完成
            it.listReq.observe(this) { pageModel ->
                val safeModel = pageModel ?: PageModel()
                // Destructures by component position: only the fourth (pageFlag) and fifth (list)
                // are used. A null pageModel falls back to a fresh PageModel, so both then come
                // from its defaults.
                val (_, _, _, pageFlag, list) = safeModel

                // Page 1 is set only by refresh, so the list is replaced and the pull-down
                // indicator closed; any higher page comes from loadMore and is appended, with a
                // null list treated as empty.
                if (it.request.page == 1) {
                    binding.refreshLayout.finishRefresh()
                    mAdapter.setNewData(list)
                } else {
                    binding.refreshLayout.finishLoadMore()
                    mAdapter.addData(list ?: emptyList())
                }
                // Both true and null mark the last page. For example, the empty fallback model
                // with a null pageFlag disables load-more; only an explicit false skips this call.
                if (pageFlag != false) {
                    binding.refreshLayout.setNoMoreData(true)
                }
            }
        }
    }

    /**
     * 刷新数据：重置页码并重新加载
     */
    private fun refresh() {
        // Resetting the page first makes the listReq observer take the replace branch for the
        // result.
        viewmodel.request.page = 1
        viewmodel.loadData()
    }

    /**
     * 加载更多数据：页码+1并重新加载
     */
    private fun loadMore() {
        viewmodel.request.let {
            // The page is incremented in place on the shared request, e.g. 1 to 2, so the observer
            // then takes the append branch.
            it.page++
        }
        viewmodel.loadData()
    }

    override fun onRestart() {
        super.onRestart()
        // Reload only if an InboundOrder refresh event arrived, then clear the flag so later
        // restarts do not reload again.
        if (needRefresh) {
            refresh()
        }
        needRefresh = false
    }

    @Subscribe
    override fun onEvent(event: PageRefreshEvent) {
        // Only events for the InboundOrder page count; the reload itself waits for onRestart
        // rather than running here.
        if (event.page == PageRefreshEvent.Page.InboundOrder) {//页面刷新
            needRefresh = true
        }
    }

    private fun initSideFilter() {
        // The side-filter summary row shows only when the request, checked against
        // originalRequest, reports side filters as enabled; it then shows the request's hint text.
        if (viewmodel.request.isSideFiltersEnable(viewmodel.originalRequest)) {
            binding.categoryFilterLayout.visibility = View.VISIBLE
            binding.categoryFilterText.text = viewmodel.request.getSideFiltersHintText()
        } else {
            binding.categoryFilterLayout.visibility = View.GONE
        }
    }

    /**
     * 下拉刷新与上拉加载
     */
    private fun initSmartRefreshLayout() {
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
    }

    /**
     * 更新所有筛选项文字
     */
    private fun setFilterHint() {
        // Refreshes all four filter labels from the current request; used after bulk changes such
        // as a confirmed filter popup or a reset.
        updateTimeFilterTv()
        updateStatusFilterTv()
        updateWarehouseFilterTv()
        updateInboundTypeFilterTv()
    }

    private fun updateInboundTypeFilterTv() {
        // The label shows the option whose valueUp equals request.type_id; if none matches, the
        // text becomes null.
        val curType = viewmodel.inboundTypeFilterList.find { it.valueUp == viewmodel.request.type_id }
        binding.typeText.text = curType?.text
    }

    private fun updateStatusFilterTv() {
        val curStatus = viewmodel.orderStatusFilterList.find { it.valueUp == viewmodel.request.status }
        binding.statusFilterText.text = curStatus?.text
    }

    private fun updateTimeFilterTv() {
        binding.timeFilterText.text = viewmodel.getTimeRangeFilterText()
    }

    private fun updateWarehouseFilterTv() {
        // Compared as strings: the request keeps stock_id as a String, and the option's id goes
        // through toString(). An option with a null id matches only when request.stock_id is also
        // null.
        val curWarehouse = viewmodel.warehouseFilterList.find { it.stock_id?.toString() == viewmodel.request.stock_id }
        binding.warehouseFilterText.text = curWarehouse?.stock_name
    }

    private fun initRecyclerViewAndAdapter() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addItemDecoration(
            DHBDividerItemDecoration(
                resources.getDimensionPixelSize(R.dimen.dimen_20_dip), 0
            )
        )
        binding.recyclerView.adapter = mAdapter
        // Opens the detail page for the tapped row, passing its warehousing_id under the
        // warehousingId key taken from the adapter's current data.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<MInboundDetailActivity>(
                Pair("warehousingId", mAdapter.data[position].warehousing_id)
            )
        }

        binding.typeText.setOnClickListener { onTypeFilterClick(it) }
        //时间筛选
        binding.timeFilterText.setOnClickListener { onTimeFilterClick(it) }
        // Labels are filled once here; the initReq observer and each filter handler fill them
        // again later.
        setFilterHint()
        //入库状态筛选
        binding.statusFilterText.setOnClickListener {
            onStatusFilterClick(it)
        }
        //入库仓库筛选
        binding.warehouseFilterText.setOnClickListener {
            onWarehouseClick(it)
        }
    }

    /**
     * 入库类型筛选
     */
    private fun onTypeFilterClick(it: View) {
        // Preselects the option matching the current type_id. On pick, both the id and its display
        // text go into the request, then the label is updated and page 1 is reloaded.
        InboundTypeSelectPopup(context, viewmodel.inboundTypeFilterList, viewmodel.inboundTypeFilterList.find { it.valueUp == viewmodel.request.type_id }) { _, check ->
            viewmodel.request.type_id = check.valueUp
            viewmodel.request.type_name = check.text
            updateInboundTypeFilterTv()
            refresh()
        }.showPopup()
    }

    /**
     * 入库时间筛选
     */
    private fun onTimeFilterClick(it: View) {
        // start_time must be non-null here. A missing end time defaults to the current time
        // formatted with TimeUtil.minuteFormat. The chosen range replaces both request fields
        // before page 1 is reloaded.
        DateTimeRangeChooseDialog(this
            , viewmodel.request.start_time!!
            , viewmodel.request.start_time_end ?: TimeUtil.minuteFormat.format(Date())
            , "入库时间"
            , DateUtils2.getStartOfYear(2, viewmodel.request.start_time)
        ) { startTime, endTime ->
            viewmodel.request.start_time = startTime
            viewmodel.request.start_time_end = endTime
            updateTimeFilterTv()
            refresh()
        }.showPopup()
    }

    /**
     * 入库状态筛选
     */
    private fun onStatusFilterClick(it: View) {
        // Same flow as the type filter: preselect by request.status, then store valueUp and text,
        // update the label and reload page 1.
        InboundStatusSelectPopup(context, viewmodel.orderStatusFilterList, viewmodel.orderStatusFilterList.find { it.valueUp == viewmodel.request.status }) { _, check ->
            viewmodel.request.status = check.valueUp
            viewmodel.request.status_name = check.text
            updateStatusFilterTv()
            refresh()
        }.showPopup()
    }

    /**
     * 入库仓库筛选
     */
    private fun onWarehouseClick(it: View) {
        WarehouseSelectPopup(context, viewmodel.warehouseFilterList, viewmodel.warehouseFilterList.find { it.stock_id?.toString() == viewmodel.request.stock_id }) { _, check ->
            viewmodel.request.stock_id = check.stock_id?.toString()
            viewmodel.request.stock_name = check.stock_name
            updateWarehouseFilterTv()
            refresh()
        }.showPopup()
    }

    /**
     * 搜索框交互逻辑
     */
    private fun initSearch() {
        // 搜索框键盘逻辑
        binding.searchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search action reloads page 1 using request.kw, which the text watcher below
                // keeps current; returning true consumes the action, false leaves other actions to
                // the default handling.
                refresh()
                true
            } else {
                false
            }
        }

        // 搜索框文字改变逻辑和清除按钮逻辑
        binding.searchEdit.apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // Every edit updates kw without reloading; a reload happens only on the search
                    // key or the clear button.
                    viewmodel.request.kw = editable.toString()
                }
            })
            setOnClearClickListener {
                // Clearing empties the field, so the watcher sets kw to an empty string before the
                // keyboard is hidden and page 1 reloaded.
                setText(null)
                EditTextUtil.hideSoftInput(this)
                refresh()
            }
        }
    }

    /**
     * 初始化搜索框
     */
    private fun initFilterViews() {
        // 搜索框初始化
        initSearch()
    }

    /**
     * 初始化筛选弹窗	操作结果接收器
     */
    private fun setHostFilterView() {
        // 选择商品
        val selectGoodsLauncher = registerForActivityResult(StartActivityForResult()) {
            // A goods pick is forwarded only for RESULT_OK with an intent; goodsID and goodsName
            // go to the most recently opened filter popup.
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                val id = it.data!!.getStringExtra("goodsID")
                val title = it.data!!.getStringExtra("goodsName")
                mInboundOrderFilterView.updateSelectGoods(id, title)
            }
        }

        // 选择供应商
        val selectSupplierLauncher = registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                // Supplier picks arrive as parallel ids and names lists and are forwarded to the
                // open filter popup.
                val ids = it.data!!.getStringArrayListExtra("ids")
                val names = it.data!!.getStringArrayListExtra("names")
                mInboundOrderFilterView.updateSelectSupplier(ids, names)
            }
        }

        // 选择合作商
        val selectCollaboratorLauncher = registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                // Collaborator picks use the same ids and names extras as suppliers but go to a
                // separate update on the popup.
                val ids = it.data!!.getStringArrayListExtra("ids")
                val names = it.data!!.getStringArrayListExtra("names")
                mInboundOrderFilterView.updateSelectCollaborator(ids, names)
            }
        }

        // 点击筛选图标打开筛选弹窗
        binding.filterIcon.setOnClickListener {
            // The tap is ignored until the view model reports its filter data ready.
            if (!viewmodel.isFilterDataReady()) return@setOnClickListener
            // The popup gets request.copy() rather than request itself; changes reach
            // viewmodel.request only through updateFilter in the confirm callback.
            val filterModel = viewmodel.request.copy()
            val filterView = MInboundOrderFilterView(
                this,
                viewmodel,
                filterModel,
                selectGoodsLauncher, selectSupplierLauncher, selectCollaboratorLauncher
            ) { newRequest ->
                // 弹窗确认后更新请求并重新加载数据
                viewmodel.request.updateFilter(newRequest)
                initSideFilter()
                setFilterHint()
                refresh()
            }
            filterView.showPopup()
            // Kept so the three launchers above can deliver their picks to the popup that started
            // them.
            mInboundOrderFilterView = filterView
        }
    }

    /**
     * 清除侧边筛选
     */
    private fun onResetClick(v: View) {
        // After resetFilters(false), the summary row is hidden directly and all labels are
        // refreshed to match the reset request before page 1 reloads.
        viewmodel.request.resetFilters(false)
        binding.categoryFilterLayout.visibility = View.GONE
        setFilterHint()
        refresh()
    }

    /**
     * 跳转列表列设置
     */
    private fun onColumnSetClick(launcher: ActivityResultLauncher<Intent>, v: View) {
        // Opens column settings for the inbound stock list table; the result returns to
        // onColumnConfigResult through the launcher registered in initView.
        launcher.launch(
            intentFor<MTableConfigActivity>("tableName" to TableNameEnum.APP_IN_STOCK_LIST.tableName)
        )
    }

    /**
     * 列设置页返回结果
     */
    private fun onColumnConfigResult(it: ActivityResult) {
        // 列设置返回后刷新列表
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            // Reloads page 1 only when the settings page returns RESULT_OK with an intent.
            refresh()
        }
    }

    /** 新建按钮 */
    private fun onAddClick(v: View?) {
        startActivity<MInboundAddAndConfirmActivity>("scene" to BizType.INBOUND)
    }

    /**
     * 页面视图引用
     */
    private inner class Binding {
        /**
         * Every view is typed non-null except stateContainer, whose uses go through a safe call.
         */
        val searchEdit: ClearEditText = findViewById(R.id.etSearch)
        val horizontalFilterLayout: View = findViewById(R.id.flFilterHorz)
        val addView: View = findViewById(R.id.ivAdd)
        val filterIcon: ImageView = findViewById(R.id.ivFilter)
        val settingView: View = findViewById(R.id.ivSetting)
        val categoryFilterLayout: View = findViewById(R.id.llCategoryFilter)
        val stateContainer: MultiStateContainer? = findViewById(R.id.multiStateContainer)
        val recyclerView: RecyclerView = findViewById(com.rs.maitengtiyu.com.R.id.rv)
        val refreshLayout: SmartRefreshLayout = findViewById(R.id.srlRefresh)
        val categoryFilterText: TextView = findViewById(R.id.tvCategoryFilter)
        val clearCategoryView: View = findViewById(R.id.tvClearCategoryFilter)

        // 入库类型筛选
        val typeText: TextView = findViewById(R.id.tvInboundType)
        // 入库单状态筛选
        val statusFilterText: TextView = findViewById(R.id.tvStatusFilter)
        // 入库仓库筛选
        val warehouseFilterText: TextView = findViewById(R.id.tvWarehouseFilter)
        // 日期筛选
        val timeFilterText: TextView = findViewById(R.id.tvTimeFilter)


    }

}
