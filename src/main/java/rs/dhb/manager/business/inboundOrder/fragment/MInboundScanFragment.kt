/*
 * Turns a scanned barcode into a goods entry sheet for inbound or outbound orders. searchBarcode
 * fetches the matching goods and the warehouse filters, reusing any values that showFragment
 * preset. When there is a match, it loads the cached request for the biz type, and it also fetches
 * SKU data when the only match has multiple SKUs. showDialogFragment then opens a list, multi-SKU
 * or single-SKU bottom sheet. Options chosen in the SKU sheets are saved to or deleted from
 * GoodsDao before reaching the result callback. showFragment must set the fields before the
 * fragment is committed, because onCreate starts the search straight away.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.bindSubscribeOnMainLifecycle
import com.rs.dhb.tools.okhttp.convertResponse
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.tools.okhttp.request.InboundGoodsSearchReq
import com.rs.dhb.tools.okhttp.response.InboundGoodsFiltersModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.view.LoadingDialog
import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import java.lang.ref.WeakReference
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.common.fragment.DHBBottomSheetFragment
import rs.dhb.manager.business.inboundOrder.model.Config
import rs.dhb.manager.business.inboundOrder.model.MultiSkuDialogConfig
import rs.dhb.manager.business.scan.DHBScanResultFragment
import rs.dhb.manager.business.scan.OnResultFragStateListener
import rs.dhb.manager.business.scan.ScanScene
import app.cache.GoodsDao
import unnamed.InboundGoodsSku
import app.goods.units.OptionSelectListener

/**
 * The constructor receives only the scene, and bizType is derived from it here. showFragment then
 * overwrites bizType, barCode, goods, filterModel and the callback on the new instance.
 */
open class MInboundScanFragment(
    // The default only lets the system re-make a copy, which removes itself in onCreate.
    val scanScene: ScanScene = ScanScene.INBOUND,
    barCode: String = "",
    listener: OnResultFragStateListener? = null,
    resultCallback: IOnResultCallback? = null,
) : DHBScanResultFragment(barCode, listener) {

    /**
     * Receives a weak reference to the sheet that produced the result, plus options keyed by
     * goods_id.
     */
    interface IOnResultCallback {
        fun onResult(
            weakDataSrcDialog: WeakReference<BottomSheetDialogFragment>,
            dataSrcMap: Map<String, List<InboundGoodsOption>?>,
        )
    }

    /**
     * Any scene other than INBOUND or OUTBOUND throws while the fragment is being constructed.
     */
    private var bizType: String = when (scanScene) {
        ScanScene.OUTBOUND -> BizType.OUTBOUND
        ScanScene.INBOUND -> BizType.INBOUND
        else -> throw IllegalArgumentException("scanScene is error")
    }

    /**
     * Filled by getMultiSku on the first fetch, and read with !! in showDialogFragment for a
     * single multi-SKU match.
     */
    private var multiSku: InboundGoodsSku? = null
    /**
     * Assigned only in searchBarcode when goods is non-empty, which is also the only path that
     * reaches showDialogFragment and getOptionCacheTmp.
     */
    private lateinit var reqCache: InboundAddGoodsRequest
    /**
     * A preset value here or in filterModel makes searchBarcode skip that network request.
     */
    private var goods: MutableList<InboundGoodsModel>? = null
    private var filterModel: InboundGoodsFiltersModel? = null

    private var mIOnResultCallback: IOnResultCallback? = resultCallback

    private fun searchBarcode() {
        LoadingDialog.show(requireActivity(), "加载中...")

        // If list is null, the !! throws, and the error is handled by the error branches below.
        val goodsObs = goods?.let { Observable.just(it) } ?: (
            ApiClient.warehouseApi.searchInboundGoodsByBarCode(InboundGoodsSearchReq(barCode))
        ).convertResponse().map {
            it.list!!.toMutableList()
        }.doOnNext {
            goods = it
        }
        val filterObs = filterModel?.let { Observable.just(it) } ?: (
            ApiClient.warehouseApi.getInboundGoodsFilters()
        ).convertResponse().doOnNext {
            filterModel = it
        }
        // The zipped value is thrown away, since both results are already held in fields through
        // doOnNext or a preset.
        val all = goodsObs.zipWith(
            filterObs
        ) { _, _ ->
            0

        }.flatMap {
            //获取购物车内容
            if (goods.isNullOrEmpty()) {
                // When nothing matched, a dummy value is emitted so that the subscriber can report
                // the failure.
                Observable.just(1)
            } else {
                Observable.fromCallable {
                    reqCache = GoodsDao.loadOrCreateRequest(bizType)
                    reqCache
                }.subscribeOnMainThread().let {
                    // Only a single match with is_multi "T" needs SKUs, and the zip waits for both
                    // the cache load and the SKU fetch. With one goods of "F", or with three
                    // goods, only the cache load runs.
                    if (goods!!.size == 1) {
                        goods!!.first().takeIf { it.is_multi == "T" }?.let { m ->
                            getMultiSku(m.goods_id!!).zipWith(it) { _, _ -> 0 }
                        } ?: it
                    } else it
                }
            }
        }.doOnError {
            ErrorReporter.logError(it)
        }.doFinally { LoadingDialog.dismiss() }
        // The subscription is tied to this fragment's lifecycle.
        all.bindSubscribeOnMainLifecycle(this)
            .subscribe({
                if (goods.isNullOrEmpty())
                    listener?.onFailed(getString(R.string.wugaishang_gaz))
                else {
                    //显示dialog
                    showDialogFragment()
                }
            }, {
                it.printStackTrace()
                ErrorReporter.logError(it)
            })

    }

    private fun showDialogFragment() {
        // The state listener is always told the result finished, but the outer callback is reached
        // only when the result came from the list dialog.
        val onItemClickListener = object : IOnResultCallback {
            override fun onResult(
                weakDataSrcDialog: WeakReference<BottomSheetDialogFragment>,
                dataSrcMap: Map<String, List<InboundGoodsOption>?>
            ) {
                listener?.onFinished()
                if (weakDataSrcDialog.get() is MInboundGoodsListDialogFrag) {
                    mIOnResultCallback?.onResult(weakDataSrcDialog, dataSrcMap)
                }
            }
        }
        // Persists the chosen options first, and only then reports them and closes the sheet.
        val optionSelectListener = object : OptionSelectListener {
            override fun onOptionsSelected(
                dialogFrag: DHBBottomSheetFragment,
                option: List<InboundGoodsOption>,
            ) {
                Observable.fromCallable {
                    option.forEach { i ->
                        //数量为0则删除，否则更新
                        if (NumberFormatUtils.toDouble(i.warehousing_list_units_number) == 0.0)
                            GoodsDao.deleteOption(i, bizType)
                        else GoodsDao.saveOption(i)
                    }
                }.subscribeOnMainThread().subscribe(
                    {
                        // The map gets a single key, the goods_id of the first option. An empty
                        // selection gives an empty map, and the callback and dismiss still run.
                        val m = LinkedHashMap<String, List<InboundGoodsOption>>()
                        option.firstOrNull()?.goods_id?.let {
                            m[it] = option
                        }
                        mIOnResultCallback?.onResult(WeakReference(dialogFrag), m)
                        dialogFrag.dismiss()
                    },
                    {
                        it.printStackTrace()
                        ErrorReporter.logError(it)
                    }
                ).let { compositeDisposable.add(it) }
            }
        }
        goods?.let { list ->
            if (list.size > 1) {
                // With several matches, the user first picks one goods item from a list.
                MInboundGoodsListDialogFrag.newInstance(
                    childFragmentManager,
                    list,
                    onItemClickListener,
                    bizType
                )
            } else {
                val glm = list.first()

                // multiSku is filled here, because searchBarcode fetched it for exactly this case.
                if (glm.is_multi == "T") {
                    val config = MultiSkuDialogConfig(
                        glm,
                        multiSku!!,
                        filterModel,
                        getOptionCacheTmp()
                    )
                    MInboundGoodsMultiSkuFrag.newInstance(
                        childFragmentManager,
                        config,
                        onItemClickListener,
                        optionSelectListener,
                        bizType
                    )
                } else {
                    // Reuses the first cached option for this goods. Otherwise a new option is
                    // created and appended to the in-memory request list, so later lookups find
                    // it.
                    val o = getOptionCacheTmp().firstOrNull()
                        ?: InboundGoodsOption.newInstanceWithItem(bizType, glm).apply {
                            reqCache.table_result!!.add(this)
                        }
                    val config = Config.create(glm, filterModel, o, bizType)
                    MInboundGoodsSigSkuFrag.newInstance(
                        childFragmentManager,
                        config,
                        onItemClickListener,
                        optionSelectListener
                    )
                }
            }
        }
    }

    /**
     * Returns the cached SKU data if it is present, and otherwise fetches it by goods_id and
     * stores it.
     */
    private fun getMultiSku(goodsId: String): Observable<InboundGoodsSku> {
        return multiSku?.let { Observable.just(it) } ?: (
            ApiClient.warehouseApi.getInboundGoodsSku(mutableMapOf("goods_id" to goodsId))
        ).convertResponse().doOnNext {
            multiSku = it
        }.doOnError {
            ErrorReporter.logError(it)
        }
    }

    /**
     * Keeps the cached request options whose goods_id matches any current goods, and returns them
     * as a new mutable list.
     */
    private fun getOptionCacheTmp() =
        reqCache.table_result!!.filter { option ->
            goods!!.any { m -> option.goods_id == m.goods_id }
        }.toMutableList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search starts in onCreate, so one search runs for each instance that is created. A
        // copy that the system restores has lost its barcode, goods and callbacks, so it goes.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        else searchBarcode()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun showFragment(
            fragmentManager: FragmentManager,
            bizType: String,
            barcode: String? = null,
            consistGoods: InboundGoodsModel? = null,
            filterModel: InboundGoodsFiltersModel? = null,
            resultCallback: IOnResultCallback? = null,
        ) {
            // Uses one fixed tag, so any earlier scan fragment is removed in the same transaction
            // that adds the new one.
            val tag = MInboundScanFragment::class.java.simpleName
            val ft = fragmentManager.beginTransaction()
            fragmentManager.findFragmentByTag(tag)?.let(ft::remove)

            MInboundScanFragment(
                when (bizType) {
                    BizType.INBOUND -> ScanScene.INBOUND
                    BizType.OUTBOUND -> ScanScene.OUTBOUND
                    else -> throw IllegalArgumentException("bizType is error")
                }
            ).apply {
                // A null barcode becomes an empty string.
                this.barCode = barcode ?: ""
                filterModel?.let {
                    this.filterModel = it
                }
                // A preset goods item becomes a one-element list, so the search skips the barcode
                // request and takes the single-goods path.
                consistGoods?.let { mutableListOf(it) }?.let {
                    this.goods = it
                }
                this.mIOnResultCallback = resultCallback
                this.bizType = bizType
            }
                .let {
                    // commitAllowingStateLoss lets the add go ahead even after the manager's state
                    // has been saved.
                    ft.add(it, tag).commitAllowingStateLoss()
                }
        }


    }
}
