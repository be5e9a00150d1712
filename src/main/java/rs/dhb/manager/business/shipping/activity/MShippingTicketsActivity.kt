/*
 * Shows shipping tickets as a paged, pull-to-refresh list, filtered by a time range and a side
 * filter panel and backed by MShippingTicketsVM. The view model's request object is the shared
 * state: the filter view edits it, refresh resets its page to 1, load-more increments it, and the
 * list observer reads it to decide whether to replace or append rows. Row actions open print
 * preview, the ticket detail, or the fill-ship-info screen, whose OK result reloads page 1. A
 * PageRefreshEvent for this list only sets a flag, and the reload happens when the screen
 * restarts.
 */
package rs.dhb.manager.business.shipping.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.LogisticsModel
import com.rs.dhb.tools.okhttp.response.ShippingTicketModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zy.multistatepage.MultiStateContainer
import org.greenrobot.eventbus.Subscribe
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.outstock.activity.MOutStockFillShipInfoActivity
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity
import rs.dhb.manager.business.shipping.adapter.MShippingTicketAdapter
import rs.dhb.manager.business.shipping.viewmodel.MShippingTicketsVM
import rs.dhb.manager.home.model.CommonMCustom
import rs.dhb.manager.order.activity.MOnLineCustomerChooseActivity
import rs.dhb.manager.view.MShippingTicketsFilterView
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration

/**
 * 发货单列表：时间与侧滑筛选、分页列表；行内可打印、确认发货，点击进入发货单详情
 */
class MShippingTicketsActivity : MOutStockFrameActivity() {

    private lateinit var viewmodel: MShippingTicketsVM
    private val mAdapter = MShippingTicketAdapter()
    private var filterView: MShippingTicketsFilterView? = null
    private var needRefresh = false

    private val tvTimeFilter by lazy { findViewById<TextView>(R.id.tvTimeFilter) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val stateContainer by lazy { findViewById<MultiStateContainer>(R.id.stateContainer) }

    /**
     * Registered as a field so that it exists before the activity starts, as the result API
     * requires. Only an OK result carrying a CommonMCustom is forwarded, and only to the filter
     * panel that is currently open.
     */
    private val selectClientLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val custom = it.data?.getSerializableExtra(MOnLineCustomerChooseActivity.OUT_INTENT_SELECT_CUSTOM)
        if (it.resultCode == Activity.RESULT_OK && custom is CommonMCustom) {
            filterView?.selectClientResp(custom.client_id, custom.client_name)
        }
    }

    private val shipInfoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) reloadFirstPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewmodel = ViewModelProvider(this).get(MShippingTicketsVM::class.java)
        // attach(this) runs before initData(), whose calls use the view model's activity with !!.
        viewmodel.attach(this)
        setContentView(R.layout.activity_stock_ticket_list)
        initView()
        observeData()
        viewmodel.initData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.shipping_ticket)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DHBDividerItemDecoration(resources.getDimensionPixelSize(R.dimen.dimen_20_dip), 0))
            adapter = mAdapter
        }
        // Rows are looked up by adapter position, so the data list must be the one the adapter
        // currently shows.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            MShippingDetailActivity.start(this, item.ships_num, item.orders_id, item.ships_id)
        }
        mAdapter.onActionClickListener = object : MShippingTicketAdapter.OnActionClickListener {
            override fun onPrint(order: ShippingTicketModel) {
                MPrintPreviewActivity.launchPreview(
                    this@MShippingTicketsActivity,
                    mapOf("ships_id" to order.ships_id),
                    MPrintPreviewActivity.PrintScene.OUTSTOCK_SHIP
                )
            }

            override fun onConfirmShip(order: ShippingTicketModel) {
                // A ticket lacking either id is ignored without feedback.
                val ordersId = order.orders_id ?: return
                val shipsId = order.ships_id ?: return
                // The filter data's logistics options become LogisticsModel entries, with valueUp
                // as the id and text as the name. When there is no filter data, the list passed is
                // null.
                shipInfoLauncher.launch(
                    MOutStockFillShipInfoActivity.createFillShipInfoIntent(
                        this@MShippingTicketsActivity, ordersId, shipsId,
                        viewmodel.getFilterData()?.logistics?.map { LogisticsModel().apply { logistics_id = it.valueUp; logistics_name = it.text } }
                    )
                )
            }
        }
        refreshLayout.setOnRefreshListener { reloadFirstPage() }
        refreshLayout.setOnLoadMoreListener {
            // The page is raised before loading; the view model lowers it again if that page
            // fails.
            viewmodel.request.page++
            viewmodel.loadData()
        }
        tvTimeFilter.setOnClickListener { showFilter() }
        findViewById<android.view.View>(R.id.ivFilter).setOnClickListener { showFilter() }
        updateTimeFilterTv()
    }

    private fun observeData() {
        // A failure posts only initReq, so this observer is what stops the refresh and load-more
        // indicators after an error.
        viewmodel.initReq.observe(this) { stateContainer.m(it); refreshLayout.finishRefresh(); refreshLayout.finishLoadMore() }
        viewmodel.listReq.observe(this) { page ->
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            val list = page.list.orEmpty()
            // Page 1 replaces the rows and later pages append, judged by the request's current
            // page.
            if (viewmodel.request.page == 1) mAdapter.setNewData(list.toMutableList()) else mAdapter.addData(list)
            // Paging stops when isLastPage is true or missing, or when a page comes back empty.
            // For example, isLastPage null with twenty rows still ends paging.
            refreshLayout.setNoMoreData(page.isLastPage != false || list.isEmpty())
            mAdapter.markNeedUpdateColumnWidth()
        }
    }

    /**
     * A new panel is built each time it opens and is kept in filterView so the client-choice
     * result can reach it. Its confirm callback refreshes the time label and reloads from page 1.
     */
    private fun showFilter() {
        filterView = MShippingTicketsFilterView(
            this, viewmodel, viewmodel.request, selectClientLauncher
        ) {
            updateTimeFilterTv()
            reloadFirstPage()
        }.also { it.showPopup() }
    }

    private fun updateTimeFilterTv() {
        tvTimeFilter.text = viewmodel.getDateTimeText(viewmodel.request)
    }

    private fun reloadFirstPage() {
        viewmodel.request.page = 1
        viewmodel.loadData()
    }

    @Subscribe
    override fun onEvent(event: PageRefreshEvent) {
        // Only the shipping-list page sets the flag; nothing reloads while the screen is in the
        // background.
        if (event.page == PageRefreshEvent.Page.SHIPPING_LIST) needRefresh = true
    }

    override fun onRestart() {
        super.onRestart()
        // The flag is cleared after each restart, so one event causes at most one reload.
        if (needRefresh) reloadFirstPage()
        needRefresh = false
    }
}
