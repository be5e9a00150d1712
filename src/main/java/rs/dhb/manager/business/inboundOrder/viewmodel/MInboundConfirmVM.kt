/*
 * Holds the data of the confirm page for selected goods. The document header and its option rows
 * live in the host fragment's cached InboundAddGoodsRequest. goodsList holds one detail model per
 * goods_id found among those rows. attachHost must run first, because bizType and every host call
 * go through the fragment. refresh rebuilds everything from the stored cache. addScannedGoods
 * edits the rows in place and publishes only the difference through goodsChanges. clearAll empties
 * both the cache and the request. The submit methods validate, send only rows with a non-zero
 * quantity, delete the cached document, post a refresh event and finish the activity. Pending work
 * is disposed in onCleared.
 */
package rs.dhb.manager.business.inboundOrder.viewmodel

import android.text.SpannableStringBuilder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.GoodsDao
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.request.OutboundAddReq
import com.rs.dhb.tools.okhttp.response.InboundAddFilterModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.zy.multistatepage.MultiState
import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.ShapeTextFactory
import rs.dhb.manager.business.common.model.event.PageRefreshEvent
import rs.dhb.manager.business.inboundOrder.fragment.MInboundConfirmFragment

/**
 * 已选商品确认页的数据：单据头（宿主的缓存请求）、加单条件、商品筛选数据和已选商品，
 * 负责刷新、合并扫码结果、清空和提交入库 / 出库单
 */
class MInboundConfirmVM : ViewModel() {

    /**
     * Without a host, getAddGoodsRequest returns null and every public action returns early.
     */
    private var fragment: MInboundConfirmFragment? = null
    private var filterModel: InboundAddFilterModel? = null
    private var adapterFilter: InboundGoodsFiltersModel? = null
    /**
     * One entry per goods. table_result can hold several option rows for the same goods.
     */
    private var goodsList: MutableList<InboundGoodsModel> = mutableListOf()

    private val pageState = MutableLiveData<MultiState>()
    private val goodsState = MutableLiveData<MultiState>()
    /**
     * Triple of goods models newly added, goods_ids removed, and goods_ids whose option rows were
     * replaced while the goods stayed listed.
     */
    private val goodsChanges = MutableLiveData<Triple<List<InboundGoodsModel>, List<String>, List<String>>>()
    private val disposables = CompositeDisposable()

    fun attachHost(fragment: MInboundConfirmFragment) {
        this.fragment = fragment
    }

    /**
     * Read from the host on every access. It throws if attachHost has not been called.
     */
    private val bizType: String
        get() = fragment!!.hostContract.bizType

    fun getAddGoodsRequest(): InboundAddGoodsRequest? = fragment?.hostContract?.request

    fun getFilterModel(): InboundAddFilterModel? = filterModel

    fun getAdapterFilter(): InboundGoodsFiltersModel? = adapterFilter

    fun getGoodsList(): List<InboundGoodsModel> = goodsList

    fun getPageState(): LiveData<MultiState> = pageState

    fun getGoodsState(): LiveData<MultiState> = goodsState

    /** 增量变化：新增的商品、移除的 goods_id、规格缓存有变的 goods_id */
    fun getGoodsChanges(): LiveData<Triple<List<InboundGoodsModel>, List<String>, List<String>>> = goodsChanges

    private fun loadGoodsDetails(goodsIds: List<String>): Observable<List<InboundGoodsModel>> {
        // An empty id list short-circuits without a network call.
        if (goodsIds.isEmpty()) return Observable.just(emptyList())
        // Ids are joined with commas; for example, ["12","15"] is sent as "12,15".
        return ApiClient.warehouseApi.getGoodsDetailArr(mapOf("goods_ids" to goodsIds.joinToString(",")))
            .convertOnMainThread()
    }

    /** 重新读取缓存单据的商品（分类页、扫码页经 GoodsDao 保存）、加单条件、商品筛选数据和单据中所有商品的详情 */
    fun refresh() {
        val request = getAddGoodsRequest() ?: return
        val type = bizType
        // The goods filter is fetched only once. Later refreshes reuse the stored value.
        val goodsFilter = adapterFilter?.let { Observable.just(it) }
            ?: ApiClient.warehouseApi.getInboundGoodsFilters().convertOnMainThread()
        disposables.add(
            Observable.fromCallable {
                // Replaces the in-memory rows only when a saved document exists, so rows edited by
                // the category or scan pages take effect. Otherwise the current rows are kept.
                GoodsDao.findRequest(type)?.table_result?.let { request.table_result = it }
                // Null ids are dropped and repeats merged. For example, rows for goods 7, 7 and 9
                // give ["7","9"].
                request.table_result.orEmpty().mapNotNull { it.goods_id }.distinct()
            }.subscribeOnMainThread().flatMap { goodsIds ->
                Observable.zip(
                    fragment!!.hostContract.loadFilterModel(),
                    goodsFilter,
                    loadGoodsDetails(goodsIds)
                ) { filter, goodsFilterModel, goods ->
                    filterModel = filter
                    // zip waits for all three sources. If any of them fails, the whole refresh
                    // goes to the error branch and none of the fields are updated.
                    adapterFilter = goodsFilterModel
                    goods
                }
            }.subscribe({ goods ->
                goodsList = goods.toMutableList()
                pageState.value = com.zy.multistatepage.h.d()
                // The page becomes visible either way. Only the goods pane switches to empty when
                // no goods came back.
                goodsState.value = if (goods.isEmpty()) EmptyMultiState() else com.zy.multistatepage.h.d()
            }, {
                ErrorReporter.logError(it)
                // On failure the page is still shown, with an empty goods pane.
                pageState.value = com.zy.multistatepage.h.d()
                goodsState.value = EmptyMultiState()
            })
        )
    }

    /**
     * 合并扫码弹窗返回的规格：每个 goods_id 的列表即该商品当前的全部规格，数量为 0 的不再保留
     */
    fun addScannedGoods(map: Map<String, List<InboundGoodsOption>?>) {
        val request = getAddGoodsRequest() ?: return
        // Returns early when there is no request or no row list.
        val table = request.table_result ?: return
        val removed = mutableListOf<String>()
        val changed = mutableListOf<String>()
        val added = mutableListOf<String>()
        map.forEach { (goodsId, options) ->
            table.removeAll { it.goods_id == goodsId }
            // A null list removes the goods outright, and zero-quantity options are not re-added.
            options?.filter { it.inboundNum != 0.0 }?.let { table.addAll(it) }
            val hasOptions = table.any { it.goods_id == goodsId }
            val listed = goodsList.any { it.goods_id == goodsId }
            when {
                !hasOptions && listed -> removed.add(goodsId)
                hasOptions && listed -> changed.add(goodsId)
                hasOptions -> added.add(goodsId)
            }
        }
        disposables.add(
            loadGoodsDetails(added).subscribe({ goods ->
                goodsList.removeAll { removed.contains(it.goods_id) }
                goodsList.addAll(goods)
                goodsChanges.value = Triple(goods, removed, changed)
            }, {
                ErrorReporter.logError(it)
            })
        )
    }

    /** 清空已选商品（缓存与单据同时清空），宿主随后切回加单页 */
    fun clearAll() {
        val request = getAddGoodsRequest() ?: return
        val type = bizType
        disposables.add(
            Observable.fromCallable {
                // Stored options are deleted first. The in-memory rows are then cleared, and the
                // emptied request is saved, so the cache and the request agree.
                GoodsDao.deleteOptionsByUser(type)
                request.table_result?.clear()
                GoodsDao.saveRequest(request, true)
                true
            }.subscribeOnMainThread().subscribe({
                goodsList.clear()
                // The host is asked to rebuild its fragments once the cache has been emptied.
                fragment?.hostContract?.reloadFragments()
            }, {
                ErrorReporter.logError(it)
            })
        )
    }

    /**
     * Rows with a zero quantity count as unselected. The totals, checkRequest and both submit
     * methods go through this filter.
     */
    private fun selectedOptions(): List<InboundGoodsOption> =
        getAddGoodsRequest()?.table_result.orEmpty().filter { it.inboundNum != 0.0 }

    fun getTotalCountText(): CharSequence {
        val options = selectedOptions()
        var total = 0.0
        options.forEach {
            // Base quantity is units × conversion. For example, 3 boxes of 12 add 36.
            total += NumberFormatUtils.multiply(it.warehousing_list_units_number, it.warehousing_list_conversion_number)
        }
        // Counts option rows, not distinct goods.
        val kinds = options.size
        return "数量: $kinds 种 " + NumberFormatUtils.format(total, DecimalFormatUtils.getQuantitativeAccuracy(), true)
    }

    fun getTotalCostText(): CharSequence {
        var totalCost = 0.0
        selectedOptions().forEach {
            // Line cost is unit cost × units. For example, 2.5 × 4 gives 10; the running total is
            // summed through NumberFormatUtils.add.
            val cost = NumberFormatUtils.multiply(it.warehousing_list_units_cost_price, it.warehousing_list_units_number)
            totalCost = NumberFormatUtils.add(totalCost.toString(), cost.toString())
        }
        return SpannableStringBuilder().apply {
            append("金额: ")
            append(
                ShapeTextFactory.createSpannableString(
                    NumberFormatUtils.format(totalCost, DecimalFormatUtils.getOrderAccuracy(), true),
                    R.dimen.dimen_32_dip,
                    R.color.color_FF6645
                )
            )
        }
    }

    private fun checkRequest(request: InboundAddGoodsRequest): Boolean {
        val activity = fragment!!.requireActivity()
        // Checks run in order: warehouse, then type, then selected goods. The first failure shows
        // a toast and blocks submission.
        return when {
            request.stock_id.isNullOrEmpty() -> {
                ToastUtil.show(activity, "请选择仓库")
                false
            }
            request.type_id.isNullOrEmpty() -> {
                ToastUtil.show(activity, "请选择类型")
                false
            }
            selectedOptions().isEmpty() -> {
                ToastUtil.show(activity, "请选择商品")
                false
            }
            else -> true
        }
    }

    private fun submit(request: InboundAddGoodsRequest, call: Observable<out Any>) {
        val activity = fragment!!.requireActivity()
        val type = bizType
        LoadingDialog.show(activity, "加载中...")
        disposables.add(
            call.observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).map {
                GoodsDao.deleteRequest(request, type)
                true
            }.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
                LoadingDialog.dismiss()
                ToastUtil.show(activity, activity.getString(R.string.request_success))
                // Every bizType other than INBOUND refreshes the outbound list.
                EventBus.getDefault().post(PageRefreshEvent(
                    if (type == BizType.INBOUND) PageRefreshEvent.Page.InboundOrder else PageRefreshEvent.Page.OutStockList
                ))
                activity.finish()
            }, {
                // On failure the dialog closes and the cached draft stays in place. The same
                // happens if deleting the draft fails.
                LoadingDialog.dismiss()
                ErrorReporter.logError(it)
            })
        )
    }

    /** 提交入库单：单据头和数量不为 0 的规格 */
    fun submitInbound() {
        val request = getAddGoodsRequest() ?: return
        if (!checkRequest(request)) return
        // Zero-quantity rows are also removed from the in-memory request before it is sent.
        request.table_result = selectedOptions().toMutableList()
        submit(request, ApiClient.warehouseApi.addInbound(request).convertOnMainThread())
    }

    /** 提交出库单：单据头和数量不为 0 的规格 */
    fun submitOutbound() {
        val request = getAddGoodsRequest() ?: return
        if (!checkRequest(request)) return
        // Outbound uses a separate body built from the header plus the selected rows. The
        // request's own rows are left unchanged.
        val body = OutboundAddReq(
            request.stock_id,
            request.type_id,
            request.client_id,
            request.staff_id,
            request.storage_date,
            request.remark,
            selectedOptions()
        )
        submit(request, ApiClient.warehouseApi.addOutbound(body).convertOnMainThread())
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes refresh, scan, clear and submit work that is still running.
        disposables.dispose()
    }
}
