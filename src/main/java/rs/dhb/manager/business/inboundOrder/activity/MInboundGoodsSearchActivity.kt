/*
 * Lists goods by keyword for the business type named by the "scene" extra, and each row takes a
 * quantity for that type's cached bill. Startup runs as one chain: the cached bill is loaded or
 * created, its header is copied into the search request, the goods filters are fetched, and only
 * then is the first page requested. One request object is shared by the text watcher, the refresh
 * listeners and loadGoods. Its page field decides whether a response replaces the list or extends
 * it.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.GoodsDao
import app.goods.units.InboundConfirmHelper
import app.goods.units.InboundOptionCache
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.request.InboundGoodsRequest
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zenvidex.dhbplugin.view.ClearEditText
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import rs.dhb.manager.business.inboundOrder.adapter.MInboundGoodsAdapter
import rs.dhb.manager.business.inboundOrder.fragment.MInboundScanFragment
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.view.watcher.SimpleTextWatcher
import java.lang.ref.WeakReference

/**
 * 按关键字搜索可选商品并直接填数量（extra "scene" 为业务类型）；数量写入该业务类型的缓存单据
 */
class MInboundGoodsSearchActivity : MOutStockFrameActivity() {

    /**
     * Set once from the extra. A missing extra throws before the layout is set, so later code can
     * rely on it.
     */
    private lateinit var bizType: String
    /**
     * Stays null until the startup chain has loaded the cached bill. The adapter's option cache
     * and the scan callback both read the bill through this field.
     */
    private var reqCache: InboundAddGoodsRequest? = null
    /**
     * Reused for every query, so kw, page and the copied bill header carry over between loads.
     */
    private val request = InboundGoodsRequest()
    private lateinit var goodsAdapter: MInboundGoodsAdapter
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bizType = intent.getStringExtra("scene") ?: throw IllegalArgumentException("bizType is null")
        setContentView(R.layout.activity_inbound_goods_search)
        request.updateWithBizType(bizType)

        goodsAdapter = MInboundGoodsAdapter(bizType, supportFragmentManager,
            object : InboundOptionCache() {
                override fun getBizType(): String = bizType

                override fun getRequest(): InboundAddGoodsRequest? = reqCache
            },
            object : MInboundScanFragment.IOnResultCallback {
                override fun onResult(
                    weakDataSrcDialog: WeakReference<BottomSheetDialogFragment>,
                    dataSrcMap: Map<String, List<InboundGoodsOption>?>
                ) {
                    // Scan results are merged only once the bill and its table_result exist.
                    // Results that arrive earlier are dropped.
                    reqCache?.table_result?.let { InboundConfirmHelper.mergeOptionMap(goodsAdapter, it, dataSrcMap) }
                }
            }
        )

        findViewById<View>(R.id.tvBack).setOnClickListener { finish() }
        findViewById<ClearEditText>(R.id.etSearch).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // Typing only stores the keyword. A query runs on the IME search action, on
                    // clear, or on pull to refresh.
                    request.kw = editable.toString()
                }
            })
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh()
                    true
                } else false
            }
            setOnClearClickListener { refresh() }
        }
        findViewById<RecyclerView>(R.id.recyclerGoods).apply {
            layoutManager = LinearLayoutManager(this@MInboundGoodsSearchActivity)
            adapter = goodsAdapter
        }
        refreshLayout = findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before loading, and loadGoods moves it back if the call
                // fails.
                request.page++
                loadGoods()
            }
        })

        // The cached bill is read first: its warehouse and collaborator scope the goods search.
        Observable.fromCallable { GoodsDao.loadOrCreateRequest(bizType) }
            .subscribeOnMainThread()
            .flatMap { cache ->
                reqCache = cache
                InboundConfirmHelper.copyRequestHeader(request, cache)
                ApiClient.warehouseApi.getInboundGoodsFilters().convertOnMainThread()
            }
            .bindToLifecycle(this)
            .subscribe({
                goodsAdapter.filterModel = it
                // This is the only place the first goods query starts, so it waits until both the
                // bill and the filters are in place.
                refresh()
            }, {
                // A failure anywhere in the chain is only logged, and no goods are requested.
                ErrorReporter.logError(it)
            })
    }

    /**
     * Going back to page 1 makes loadGoods replace the rows instead of appending to them.
     */
    private fun refresh() {
        request.page = 1
        loadGoods()
    }

    /**
     * The outcome depends on request.page. Page 1 ends a refresh and replaces the rows. A later
     * page ends a load-more and appends its rows, with a null list added as empty.
     */
    private fun loadGoods() {
        ApiClient.warehouseApi.listInboundGoods(request).convertOnMainThread()
            .bindToLifecycle(this)
            .subscribe({ page ->
                if (request.page == 1) {
                    refreshLayout.finishRefresh()
                    goodsAdapter.setNewData(page.list)
                } else {
                    refreshLayout.finishLoadMore()
                    goodsAdapter.addData(page.list.orEmpty())
                }
                // Load-more stops unless the server says isLastPage is false, so both true and
                // null count as the last page.
                refreshLayout.setNoMoreData(page.isLastPage != false)
            }, {
                // Example: if page 3 fails, page goes back to 2, so the next load-more asks for 3
                // again; page 1 stays 1. Both indicators are finished because the failed call may
                // have been a refresh or a load-more.
                if (request.page > 1) request.page--
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                ErrorReporter.logError(it)
            })
    }
}
