/*
 * Backs the screen for picking inbound or outbound goods by category. It keeps one shared
 * InboundGoodsRequest whose header is copied from the cached document for the current bizType, so
 * every goods query is scoped by that document. loadData runs a fixed sequence: cache, goods
 * filters, category tree, then the first goods page. Filters, categories and goods each fall back
 * to an empty value on failure; only a cache failure reaches the error branch. refreshGoods and
 * loadMoreGoods then page through goods on the same request. Results are exposed through getters,
 * and the three MultiState LiveData objects tell the UI when to read them.
 */
package rs.dhb.manager.business.inboundOrder.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cache.GoodsDao
import app.goods.units.InboundConfirmHelper
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.categry.model.CategoryResult
import com.rs.dhb.config.C
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.ApiClient
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindToLifecycle
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.request.InboundGoodsRequest
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zy.multistatepage.MultiState
import data.dhb.db.InboundAddGoodsRequest
import io.reactivex.rxjava3.core.Observable
import rs.dhb.manager.base.DHBViewModel

/**
 * 按分类选商品：分类树（Admin/AdminCategory getList）、商品筛选数据、当前业务类型的缓存单据和
 * 分页商品列表；商品查询带上缓存单据的仓库和合作商
 */
class MInboundCategoryGoodsVM : DHBViewModel() {

    companion object {
        /**
         * This request code is passed to ZenviDexNet and handed back to both callbacks, which
         * ignore it.
         */
        private const val REQUEST_CODE_CATEGORY = 2060
    }

    /**
     * Must be set before loadData or refreshGoods(true), because loadCache reads it only when its
     * callable runs.
     */
    private var bizType = ""
    /**
     * A single mutable request shared with the UI through getGoodsRequest. loadCache fills its
     * header, and its page field is moved by loadData, refreshGoods, loadMoreGoods and
     * requestGoods.
     */
    private val goodsRequest = InboundGoodsRequest()
    private var addGoodsRequest: InboundAddGoodsRequest? = null
    private var categoryData: CategoryResult.CategoryData? = null
    private var goodsPage: PageModel<InboundGoodsModel>? = null
    private var displayConfig: InboundGoodsFiltersModel? = null
    /**
     * Becomes true only when the whole loadData chain emits. Chains that finished on fallback
     * values also count.
     */
    private var dataLoaded = false

    private val categoryState = MutableLiveData<MultiState>()
    private val goodsState = MutableLiveData<MultiState>()
    private val filterDataState = MutableLiveData<MultiState>()

    fun setBizType(bizType: String) {
        this.bizType = bizType
    }

    fun getGoodsRequest(): InboundGoodsRequest = goodsRequest

    fun getAddGoodsRequest(): InboundAddGoodsRequest? = addGoodsRequest

    fun getCategoryData(): CategoryResult.CategoryData? = categoryData

    fun getGoodsPage(): PageModel<InboundGoodsModel>? = goodsPage

    /** 商品行的显示配置（商品筛选数据） */
    fun getDisplayConfig(): InboundGoodsFiltersModel? = displayConfig

    fun getCategoryState(): LiveData<MultiState> = categoryState

    fun getGoodsState(): LiveData<MultiState> = goodsState

    fun getFilterDataState(): LiveData<MultiState> = filterDataState

    fun isDataLoaded(): Boolean = dataLoaded

    fun isFilterDataReady(): Boolean = displayConfig != null

    private fun loadCache(): Observable<InboundAddGoodsRequest> =
        Observable.fromCallable { GoodsDao.loadOrCreateRequest(bizType) }
            .subscribeOnMainThread()
            .doOnNext {
                // The cached document is kept so the UI can read it through getAddGoodsRequest.
                addGoodsRequest = it
                // Copies the document header into the goods query. Every later loadGoods call,
                // including paging, is then filtered by the same header.
                InboundConfirmHelper.copyRequestHeader(goodsRequest, it)
            }

    /**
     * displayConfig is set only on success, so isFilterDataReady stays false after a failed load.
     */
    private fun loadGoodsFilters(): Observable<InboundGoodsFiltersModel> =
        ApiClient.warehouseApi.getInboundGoodsFilters().convertOnMainThread().doOnNext { displayConfig = it }

    private fun loadCategories(): Observable<CategoryResult.CategoryData> = Observable.create { emitter ->
        val params = HashMap<String, Any>()
        params["c"] = "Admin/AdminCategory"
        params["a"] = "getList"
        params["val"] = hashMapOf<String, Any?>("skey" to AppConfig.skey)
        ZenviDexNet.doPostWithHandleError(activity!!, object : NetworkCallback {
            override fun networkSuccess(requestCode: Int, result: Any?) {
                // A response that is missing or cannot be parsed becomes an empty CategoryData. A
                // successful network call therefore always emits exactly one value and completes.
                val data = JsonUtils.fromJsonOrNull<CategoryResult>(result.toString(), CategoryResult::class.java)?.data
                emitter.onNext(data ?: CategoryResult.CategoryData())
                emitter.onComplete()
            }

            override fun networkFailure(requestCode: Int, result: Any?) {
                // Errors with no result text get a fixed message so onError always carries a
                // Throwable.
                emitter.onError(IllegalStateException(result?.toString() ?: "category load failed"))
            }
        }, C.BaseUrl, REQUEST_CODE_CATEGORY, params)
    }

    private fun loadGoods(): Observable<PageModel<InboundGoodsModel>> =
        ApiClient.warehouseApi.listInboundGoods(goodsRequest).convertOnMainThread().doOnNext { goodsPage = it }

    /** 首次加载：缓存单据、商品筛选数据、分类树和第一页商品；筛选数据、分类或商品读取失败时其余部分照常显示 */
    fun loadData() {
        // Without a host activity nothing is loaded and no state is posted.
        val host = activity ?: return
        // A first load always starts from page 1, even after earlier paging.
        goodsRequest.page = 1
        loadCache()
            .flatMap { loadGoodsFilters().map { true }.onErrorResumeNext { skipped(it, false) } }
            .flatMap { loadCategories().onErrorResumeNext { skipped(it, CategoryResult.CategoryData()) } }
            .flatMap {
                // Stored even when it is the empty fallback, so getCategoryData is non-null after
                // loadData succeeds.
                categoryData = it
                // A failed goods query yields an empty PageModel, so the category tree still
                // shows.
                loadGoods().onErrorResumeNext { skipped(it, PageModel()) }
            }
            .bindToLifecycle(host)
            .subscribe({
                dataLoaded = true
                // Only categoryState is signalled here. goodsState is left untouched, and the UI
                // reads goodsPage through getGoodsPage.
                categoryState.value = com.zy.multistatepage.h.d()
            }, {
                ErrorReporter.logError(it)
                // Reached only when loadCache fails, or when an error escapes the fallbacks. Both
                // panes are then shown as empty.
                categoryState.value = EmptyMultiState()
                goodsState.value = EmptyMultiState()
            })
    }

    /**
     * Logs the error and substitutes a fallback, so one failed step does not stop the next
     * flatMap.
     */
    private fun <T : Any> skipped(error: Throwable, fallback: T): Observable<T> {
        ErrorReporter.logError(error)
        return Observable.just(fallback)
    }

    /** 从第一页重新查询商品；reloadCache 时先重新读取缓存单据（其它页面可能改了数量） */
    @JvmOverloads
    fun refreshGoods(reloadCache: Boolean = false) {
        goodsRequest.page = 1
        // With reloadCache, the cached document and its header are re-read before the goods query.
        // Without it, the last copied header is reused.
        requestGoods(if (reloadCache) loadCache().flatMap { loadGoods() } else loadGoods())
    }

    fun loadMoreGoods() {
        // Incremented before the call, and rolled back by requestGoods on failure. For example, a
        // failed load of page 3 leaves page at 2.
        goodsRequest.page++
        requestGoods(loadGoods())
    }

    private fun requestGoods(call: Observable<PageModel<InboundGoodsModel>>) {
        val host = activity ?: return
        call.bindToLifecycle(host).subscribe({
            goodsState.value = com.zy.multistatepage.h.d()
        }, {
            // The page > 1 guard keeps a failed first page at 1 instead of going to 0.
            if (goodsRequest.page > 1) goodsRequest.page--
            ErrorReporter.logError(it)
            goodsState.value = EmptyMultiState()
        })
    }

    /** 加载商品筛选数据，完成后通过 getFilterDataState 通知 */
    fun loadFilterData() {
        val host = activity ?: return
        // Success only stores displayConfig and signals filterDataState. Failure is only logged,
        // so observers hear nothing.
        loadGoodsFilters().bindToLifecycle(host).subscribe({
            filterDataState.value = com.zy.multistatepage.h.d()
        }, {
            ErrorReporter.logError(it)
        })
    }
}
