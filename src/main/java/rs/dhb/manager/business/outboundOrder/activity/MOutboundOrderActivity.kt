/*
 * Lists outbound documents page by page, filtered by time, warehouse, type and goods. The view
 * model's request holds the filter and page. The list observer uses request.page to decide between
 * replacing and appending the data. The filter popup edits a copy of the request, which replaces
 * the live one only on confirm. A PageRefreshEvent for the outbound list sets a flag, and the
 * first page is reloaded when the activity restarts.
 */
package rs.dhb.manager.business.outboundOrder.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zy.multistatepage.MultiStateContainer
import data.dhb.db.BizType
import org.jetbrains.anko.startActivity
import org.greenrobot.eventbus.Subscribe
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.inboundOrder.activity.MInboundAddAndConfirmActivity
import rs.dhb.manager.business.outboundOrder.adapter.MOutboundTicketAdapter
import rs.dhb.manager.business.outboundOrder.viewmodel.MOutboundOrderVM
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.shipping.activity.MShippingDetailActivity
import rs.dhb.manager.view.MOutboundOrderFilterView
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration

/**
 * 出库单列表：时间与侧滑筛选（仓库、类型、商品）、分页列表，点击进入出库单详情，新建出库单后刷新
 */
class MOutboundOrderActivity : MOutStockFrameActivity() {

    private lateinit var viewmodel: MOutboundOrderVM
    /**
     * The adapter is created once and reused across every page load and filter change.
     */
    private val mAdapter = MOutboundTicketAdapter()
    private var filterView: MOutboundOrderFilterView? = null
    /**
     * Set by onEvent and consumed in onRestart, so a document created elsewhere triggers exactly
     * one reload on return.
     */
    private var needRefresh = false

    private val tvTimeFilter by lazy { findViewById<TextView>(R.id.tvTimeFilter) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val stateContainer by lazy { findViewById<MultiStateContainer>(R.id.stateContainer) }

    /**
     * Result of the goods picker. It is applied to the open filter popup only with RESULT_OK and
     * data; otherwise it is ignored.
     */
    private val selectGoodsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            filterView?.updateSelectGoods(it.data!!.getStringExtra("goodsID"), it.data!!.getStringExtra("goodsName"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewmodel = ViewModelProvider(this).get(MOutboundOrderVM::class.java)
        // The view model gets the activity before any call that needs it, including initData.
        viewmodel.attach(this)
        setContentView(R.layout.activity_stock_ticket_list)
        // Views and observers are set up before initData starts the first load.
        initView()
        observeData()
        viewmodel.initData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.outbound_order)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DHBDividerItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_20_dip), 0))
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            // Without an orders_id the detail opens in OUTBOUND scene with an empty order id.
            // Otherwise it opens in OUTBOUND_ORDER scene.
            MShippingDetailActivity.start(
                this, item.ships_num, item.orders_id.orEmpty(), item.ships_id,
                if (item.orders_id.isNullOrEmpty()) MShippingDetailActivity.Scene.OUTBOUND
                else MShippingDetailActivity.Scene.OUTBOUND_ORDER
            )
        }
        refreshLayout.setOnRefreshListener { reloadFirstPage() }
        // Load more moves the shared request to the next page; reloadFirstPage resets it to 1.
        refreshLayout.setOnLoadMoreListener {
            viewmodel.request.page++
            viewmodel.loadData()
        }
        tvTimeFilter.setOnClickListener { showFilter() }
        findViewById<View>(R.id.ivFilter).setOnClickListener { showFilter() }
        findViewById<View>(R.id.ivAdd).apply {
            visibility = View.VISIBLE
            // Creating a document opens the add screen in OUTBOUND scene.
            setOnClickListener { startActivity<MInboundAddAndConfirmActivity>("scene" to BizType.OUTBOUND) }
        }
        updateTimeFilterTv()
    }

    private fun observeData() {
        // initReq drives the state of the whole container.
        viewmodel.initReq.observe(this) { stateContainer.m(it) }
        viewmodel.listReq.observe(this) { page ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            val list = page.list.orEmpty()
            // Page 1 replaces the list and later pages append. This depends on request.page still
            // matching the page that was just loaded.
            if (viewmodel.request.page == 1) mAdapter.setNewData(list.toMutableList()) else mAdapter.addData(list)
            // Loading more stays possible only when isLastPage is explicitly false and the page
            // was not empty. A null isLastPage counts as the last page.
            refreshLayout.setNoMoreData(page.isLastPage != false || list.isEmpty())
            mAdapter.markNeedUpdateColumnWidth()
        }
    }

    private fun showFilter() {
        // 筛选数据未加载完成时不打开
        if (!viewmodel.isFilterDataReady()) return
        // The popup edits a copy, so cancelling leaves the live filter untouched. On confirm, the
        // edited copy becomes the request and the list restarts from page 1.
        filterView = MOutboundOrderFilterView(
            this, viewmodel, viewmodel.request.copy(), selectGoodsLauncher
        ) {
            viewmodel.request = it
            updateTimeFilterTv()
            reloadFirstPage()
        }.also { it.showPopup() }
    }

    private fun updateTimeFilterTv() {
        tvTimeFilter.text = viewmodel.getTimeRangeFilterText()
    }

    private fun reloadFirstPage() {
        viewmodel.request.page = 1
        viewmodel.loadData()
    }

    @Subscribe
    override fun onEvent(event: PageRefreshEvent) {
        // Only outbound-list events set the flag. Other pages are ignored.
        if (event.page == PageRefreshEvent.Page.OutStockList) needRefresh = true
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads at most once per return; the flag is cleared either way.
        if (needRefresh) reloadFirstPage()
        needRefresh = false
    }
}
