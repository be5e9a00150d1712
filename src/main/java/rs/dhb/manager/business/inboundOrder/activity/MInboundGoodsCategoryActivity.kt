/*
 * Shows a goods list for the inbound or outbound flow, picked by the "scene" extra, beside a
 * first-level category column and drill-down panels for deeper category levels. The first
 * category's custom sub-level decides which panel opens. MInboundCategoryGoodsVM holds the
 * category data, the goods request and paging, and this activity only observes its state and
 * renders pages: page 1 replaces the list and later pages append to it. Every category choice ends
 * in selectCategory, which writes category_id into the goods request, refreshes the list and shows
 * a breadcrumb bar that reopens the panel it came from. Hardware scan broadcasts open a scan sheet
 * whose results merge into the added-goods table, and quantity events feed an Rx pipeline that
 * puts the stored total into the checklist button's title.
 */
package rs.dhb.manager.business.inboundOrder.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rs.dhb.R
import com.rs.dhb.base.adapter.MCategory2NewAdapter
import com.rs.dhb.base.adapter.MCategory3NewAdapter
import com.rs.dhb.base.adapter.MCategory5AdapterNew
import com.rs.dhb.categry.model.CategoryResult.CategoryData
import com.rs.dhb.categry.model.CategoryResult.CategoryItem
import com.rs.dhb.categry.model.ItemData
import com.rs.dhb.category.listener.TitlePathProvider
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.tools.okhttp.response.PageModel
import com.rs.dhb.utils.CategoryUtils
import com.rs.dhb.utils.SpannableStringUtils
import com.rs.dhb.view.EmptyMultiState
import com.zenvidex.dhbplugin.view.DHBGridLayoutManager
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zy.multistatepage.MultiStateContainer

import data.dhb.db.BizType
import data.dhb.db.InboundGoodsOption

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor

import rs.dhb.manager.Utils.DecimalFormatUtils
import rs.dhb.manager.Utils.DeviceUtils
import rs.dhb.manager.Utils.BroadcastUtils
import rs.dhb.manager.business.common.model.event.OutInBoundGoodsUptEvent
import rs.dhb.manager.business.inboundOrder.adapter.MInboundFirstCategoryAdapter
import rs.dhb.manager.business.inboundOrder.adapter.MInboundGoodsAdapter
import rs.dhb.manager.business.inboundOrder.fragment.MInboundScanFragment
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundCategoryGoodsVM
import rs.dhb.manager.business.outstock.activity.MOutStockFrameActivity
import rs.dhb.manager.business.outstock.activity.MTableConfigActivity
import rs.dhb.manager.business.scan.MCommonScanActivity
import rs.dhb.manager.business.scan.ScanScene
import rs.dhb.manager.view.MInboundGoodsFilterView
import rs.dhb.manager.view.itemdecoration.DHBDividerItemDecoration

import app.cache.GoodsDao

import app.goods.units.InboundConfirmHelper
import app.goods.units.InboundOptionCache

/**
 * Cannot be started without a "scene" extra: parseIntent throws before any view is set up.
 */
class MInboundGoodsCategoryActivity : MOutStockFrameActivity() {

    /**
     * Depth of the drill-down panel last opened: ONE is the categoryView2 grid, TWO the
     * categoryView3 list and THREE the categoryView5 list. LEVEL_NONE is also the branch in
     * selectCategory that actually writes the query.
     */
    companion object {
        const val LEVEL_NONE: Int = 0
        const val LEVEL_ONE: Int = 1
        const val LEVEL_TWO: Int = 2
        const val LEVEL_THREE: Int = 3
    }

    /**
     * Set in parseIntent before anything else reads it. It is matched against BizType in
     * getScanScene and against each event's bizType in the search pipeline.
     */
    private lateinit var bizType: String

    /**
     * Reassigned each time the filter view opens, so brand picker results always go to the most
     * recently opened filter view.
     */
    private lateinit var filterView: MInboundGoodsFilterView
    private lateinit var goodsAdapter: MInboundGoodsAdapter
    private lateinit var firstCategoryAdapter: MInboundFirstCategoryAdapter
    /**
     * Set by showCategory2/3/5. onLevel2TitleClick passes it to selectCategory so the breadcrumb
     * can reopen the same panel.
     */
    private var currentLevel: Int = LEVEL_NONE
    /**
     * The three panel adapters are rebuilt whenever their panel opens. updateTitlePathView only
     * calls notifyDataSetChanged on them, so the ?. calls skip panels never opened.
     */
    private var category2Adapter: MCategory2NewAdapter? = null
    private var category3Adapter: MCategory3NewAdapter? = null
    private var category5Adapter: MCategory5AdapterNew? = null
    /**
     * Set in onFirstCategorySelected before any panel is built. The breadcrumb click handler reads
     * it to test whether the first category is in the current path.
     */
    private lateinit var firstCategoryClickItem: CategoryItem
    private lateinit var viewmodel: MInboundCategoryGoodsVM
    /**
     * Breadcrumb names for the current category selection. The same list object is handed to every
     * panel adapter through TitlePathProvider, so the helpers below clear and refill it in place,
     * and the adapters see each change.
     */
    private val titlePath: ArrayList<String> = ArrayList<String>()


    /**
     * Lazy, so the first access must come after setContentView in onCreate. initView is the first
     * caller.
     */
    private val binding by lazy { Binding() }


    /**
     * Each view is looked up once on first use and cached after that.
     */
    private inner class Binding {
        val refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
        val recyclerGoods: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerGoods) }
        val recyclerCategory: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerCategory) }
        val ivSetting: ImageView by lazy { findViewById<ImageView>(R.id.ivSetting) }
        val ivScan: ImageView by lazy { findViewById<ImageView>(R.id.ivScan) }
        val ivFilter: ImageView by lazy { findViewById<ImageView>(R.id.ivFilter) }
        val llSearch: View by lazy { findViewById<View>(R.id.llSearch) }
        val llJumpChecklist: View by lazy { findViewById<View>(R.id.llJumpChecklistContainer) }
        val tvJumpChecklist: TextView by lazy { findViewById<TextView>(R.id.tvJumpChecklist) }
        val tvBack: ImageView by lazy { findViewById<ImageView>(R.id.tvBack) }
        val titlePathParentView: ViewGroup by lazy {
            findViewById<ViewGroup>(com.rs.maitengtiyu.com.R.id.titlePathParentView)
        }
        val titlePathTv: TextView by lazy { findViewById<TextView>(com.rs.maitengtiyu.com.R.id.titlePathTv) }
        val titlePathArrowIv: ImageView by lazy { findViewById<ImageView>(R.id.titlePathArrowIv) }
        val multiStateContainer: MultiStateContainer by lazy {
            findViewById<MultiStateContainer>(R.id.multiStateContainer)
        }
        val categoryView2: ViewGroup by lazy { findViewById<ViewGroup>(com.rs.maitengtiyu.com.R.id.categoryView2) }
        val categoryView3: ViewGroup by lazy { findViewById<ViewGroup>(com.rs.maitengtiyu.com.R.id.categoryView3) }
        val categoryView5: ViewGroup by lazy { findViewById<ViewGroup>(com.rs.maitengtiyu.com.R.id.categoryView5) }

        /**
         * Filled in when the level-2 or level-3 panel is built and null until then. The breadcrumb
         * handler recolors them only if they exist.
         */
        var level2TitleTv: TextView? = null
        var level3TitleTv: TextView? = null
    }


    /**
     * page is var so the same request can be advanced. With the defaults a request asks for page 1
     * with 20 items.
     */
    data class PageRequest(
        var page: Int = DEFAULT_PAGE,
        val pageSize: Int? = DEFAULT_PAGE_SIZE,
        var keyword: String? = null
    ) {
        companion object {
            const val DEFAULT_PAGE = 1
            const val DEFAULT_PAGE_SIZE = 20
        }
    }


    /**
     * Merges the options picked in a scan sheet into both the goods adapter and the cached
     * table_result of the add-goods request. That request and its table_result must be non-null by
     * the time a scan returns, or the !! throws.
     */
    private val scanResultCallback = object : MInboundScanFragment.IOnResultCallback {
        override fun onResult(
            fragment: WeakReference<BottomSheetDialogFragment>, inboundGoodsMap: Map<String, List<InboundGoodsOption>?>,
        ) {
            InboundConfirmHelper.mergeOptionMap(
                adapter = goodsAdapter,
                cacheOptions = viewmodel.getAddGoodsRequest()!!.table_result!!,
                map = inboundGoodsMap
            )
        }
    }


    /**
     * Receives hardware scanner broadcasts. A null barcode means the intent held no scan result
     * and is ignored. Otherwise a scan sheet opens for this bizType with the shared callback, so
     * scanner results merge the same way as results coming from the list adapter.
     */
    private var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val barcode: String? = BroadcastUtils.parseScanResult(intent)
            barcode?.run {
                MInboundScanFragment.showFragment(supportFragmentManager, bizType, this, resultCallback = getResultCallback())
            }

        }
    }


    /**
     * Subscription of the title pipeline. It is disposed in onDestroy so no callback writes to
     * views after the activity is gone.
     */
    private var disposable: Disposable? = null
    /**
     * A PublishSubject drops anything emitted before it is subscribed, so setupSearchPipeline
     * sends one event of its own right after subscribing.
     */
    private val eventSubject: PublishSubject<OutInBoundGoodsUptEvent> = PublishSubject.create()


    /**
     * Order matters here. bizType must be parsed before the view model and adapter read it. The
     * goods request gets bizType before any load. goodsAdapter must exist before initView attaches
     * it to the list, and the observers are added last, once the views they touch are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BroadcastUtils.registerScanReceiver(this, receiver)
        parseIntent()
        setContentView(R.layout.activity_inbound_goods_category)
        viewmodel = ViewModelProvider(this).get(MInboundCategoryGoodsVM::class.java)
        viewmodel.attach(this)
        viewmodel.setBizType(bizType)
        viewmodel.getGoodsRequest().updateWithBizType(bizType)
        goodsAdapter = MInboundGoodsAdapter(bizType, supportFragmentManager,
            object : InboundOptionCache() {
                override fun getBizType() = bizType

                override fun getRequest() = viewmodel.getAddGoodsRequest()
            },
            scanResultCallback
        )
        initView()
        observeViewModel()
    }


    /**
     * Both teardown steps run after super.onDestroy; disposing stops the debounced title updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        disposable?.dispose()
    }


    /**
     * Runs on every return to the foreground, for example back from the search or scan screens, so
     * the list reflects changes made elsewhere.
     */
    override fun onStart() {
        super.onStart()
        refreshData()
    }



    /**
     * A missing extra throws IllegalArgumentException instead of leaving the lateinit unset.
     */
    private fun parseIntent() {
        bizType = intent.getStringExtra("scene")
            ?: throw IllegalArgumentException("bizType is null")
    }



    /**
     * Only INBOUND and OUTBOUND map to a scan scene. Any other bizType throws when the scan button
     * is pressed.
     */
    private fun getScanScene(): ScanScene = when (bizType) {
        BizType.INBOUND -> ScanScene.INBOUND
        BizType.OUTBOUND -> ScanScene.OUTBOUND
        else -> throw IllegalArgumentException("bizType error")
    }




    /**
     * The Activity Result launchers are registered here, during onCreate, because the Activity
     * Result API requires registration before the activity is started.
     */
    private fun initView() {


        // Refreshes only on RESULT_OK, when the table configuration screen reports a saved change.
        val tableResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewmodel.refreshGoods()
            }
        }
        binding.ivSetting.setOnClickListener {
            tableResultLauncher.launch(
                MTableConfigActivity.createIntent(context, TableNameEnum.APP_STOCK_GOODS_LIST)
            )
        }
        binding.ivScan.setOnClickListener {
            MCommonScanActivity.requestCameraAndStart(this@MInboundGoodsCategoryActivity, getScanScene())
        }
        // Refreshes on any result code, including a cancelled search.
        val launcherSearch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

            viewmodel.refreshGoods()
        }
        binding.llSearch.setOnClickListener {
            launcherSearch.launch(
                intentFor<MInboundGoodsSearchActivity>(
                    "scene" to bizType
                )
            )
        }
        binding.recyclerGoods.run {
            layoutManager = LinearLayoutManager(this@MInboundGoodsCategoryActivity)
            val dividerThickness = resources.getDimensionPixelSize(R.dimen.divider_thickness)
            val dividerColor = resources.getColor(R.color.divider_color)
            addItemDecoration(DHBDividerItemDecoration(dividerThickness, dividerColor))
            adapter = goodsAdapter
        }
        // Both callbacks only start a request. The finished page arrives through the goods state
        // observer, which ends the refresh or load-more animation.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                viewmodel.refreshGoods()
            }

            override fun onLoadMore(refreshLayout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                viewmodel.loadMoreGoods()
            }
        })
        binding.recyclerCategory.run {
            layoutManager = LinearLayoutManager(this@MInboundGoodsCategoryActivity)
            firstCategoryAdapter = MInboundFirstCategoryAdapter(this@MInboundGoodsCategoryActivity)
            // Acts only when the tapped item differs from the selected one, so tapping the current
            // category again does nothing. clickPosition is updated before the category id is
            // passed on. Category data must already be loaded for the !!.
            firstCategoryAdapter.setOnItemClickListener { adapter, view, position ->
                if (adapter.data[position] != adapter.data[firstCategoryAdapter.clickPosition]) {
                    firstCategoryAdapter.clickPosition = position
                    onFirstCategorySelected(position, viewmodel.getCategoryData()!!.first_category[position].category_id)
                }
            }
            adapter = firstCategoryAdapter
        }

        initFilterLauncher()

        // Back presses, the back icon and the checklist button all go through finishWithResult, so
        // the caller always gets a result code that matches the added goods.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishWithResult()
            }
        })
        binding.tvBack.setOnClickListener { finishWithResult() }
        binding.tvJumpChecklist.setOnClickListener { finishWithResult() }
    }

    /**
     * A fast second tap returns without finishing. With a null or empty table_result the caller
     * gets RESULT_CANCELED; with, say, 2 entries it gets RESULT_OK.
     */
    private fun finishWithResult() {

        if (DeviceUtils.isFastDoubleClickWithin()) return
        if (viewmodel.getAddGoodsRequest()?.table_result.isNullOrEmpty()) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK)
        }

        finish()
    }


    private fun observeViewModel() {
        // Only a state of type h.d triggers a redraw; other category states are ignored here. It
        // fills the first-category column and then renders whatever goods page the view model
        // already holds.
        viewmodel.getCategoryState().observe(this) {
            if (it is com.zy.multistatepage.h.d) {
                updateFirstCategoryList()
                updateGoodsList(viewmodel.getGoodsPage())
            }
        }

        // On an h.d state the page is shown. On EmptyMultiState both pending animations are ended
        // as failed, and retry calls autoRefresh, which goes back through onRefresh to
        // refreshGoods.
        viewmodel.getGoodsState().observe(this) {
            if (it is com.zy.multistatepage.h.d) {
                binding.multiStateContainer.m(it)
                updateGoodsList(viewmodel.getGoodsPage())
            } else if (it is EmptyMultiState) {
                binding.refreshLayout.finishRefresh(false)
                binding.refreshLayout.finishLoadMore(false)
                binding.multiStateContainer.m(it)
                it.setOnRetryListener {
                    binding.refreshLayout.autoRefresh()
                }
            }
        }
        setupSearchPipeline()
    }

    /**
     * Builds the pipeline that keeps the checklist title up to date. Debounce makes events closer
     * than 500 ms count as one, so three quick updates cause a single database read. Events for
     * another bizType or with a null bizType are dropped. The total is summed on the io scheduler
     * and the title is set on the main thread.
     */
    @SuppressLint("AutoDispose")
    private fun setupSearchPipeline() {
        disposable = eventSubject
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .filter { it.bizType != null && it.bizType == bizType }
            .map {
                val request = GoodsDao.findRequest(it.bizType!!)
                // A missing request or table_result counts as 0.0, which shows the bare title.
                request?.table_result?.sumOf { item -> item.inboundNum } ?: 0.0
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val title = StringBuilder(getString(R.string.chakanshang_vaf))
                // The count is appended only when it is positive and is rounded down. With two
                // decimals of accuracy, for example, 2.567 shows as "(2.56)".
                if (it > 0) {
                    title.append(" (${DecimalFormatUtils.formatNumber(it, DecimalFormatUtils.getQuantitativeAccuracy(), true, RoundingMode.DOWN)})")
                }
                binding.tvJumpChecklist.text = title.toString()
            }, {
                it.printStackTrace()
            })
        // The initial event also passes through the debounce, so the title shows the stored total
        // about 500 ms after setup.
        eventSubject.onNext(OutInBoundGoodsUptEvent(bizType))
    }

    /**
     * The first start loads everything through loadData. Later starts only refresh the goods, with
     * the true flag passed to refreshGoods.
     */
    private fun refreshData() {
        if (viewmodel.isDataLoaded()) {
            viewmodel.refreshGoods(true)
        } else {
            viewmodel.loadData()
        }
    }

    private fun updateFirstCategoryList() {
        firstCategoryAdapter.setNewData(viewmodel.getCategoryData()?.first_category)
    }

    private fun updateGoodsList(model: PageModel<InboundGoodsModel>?) {
        // Positional destructuring of PageModel, so the order of its components matters. A null
        // model becomes an empty default PageModel.
        val (_, page, _, isLastPage, table_result) = model ?: PageModel()
        // Re-shown here because resetCategoryView hides this container when a category is chosen.
        binding.multiStateContainer.visibility = View.VISIBLE


        // Re-read on every render, so a change from the table configuration screen shows up on the
        // next page.
        goodsAdapter.filterModel = viewmodel.getDisplayConfig()
        // Replace or append is decided by the request's page, not the page in the response. Page 1
        // scrolls to the top and replaces the list; later pages append, and a null table_result
        // appends nothing.
        if (viewmodel.getGoodsRequest().page == 1) {
            binding.refreshLayout.finishRefresh()
            binding.recyclerGoods.scrollToPosition(0)
            goodsAdapter.setNewData(table_result)
        } else {
            binding.refreshLayout.finishLoadMore()
            goodsAdapter.addData(table_result ?: emptyList())
        }
        // A null isLastPage counts as the last page. Load-more is switched off in that case too
        // and is never switched on in this method.
        if (isLastPage != false) {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Filter data loads lazily. The first tap only starts loadFilterData. When the filter state
     * turns h.d, the observer calls performClick, so the filter view opens once its data is ready.
     */
    private fun initFilterLauncher() {
        // Brand picker launcher handed to the filter view. Only RESULT_OK with data forwards the
        // chosen ids and names.
        var launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                val ids = it.data!!.getStringArrayListExtra("ids")
                val names = it.data!!.getStringArrayListExtra("names")
                filterView.updateSelectedBrands(ids, names)
            }
        }
        viewmodel.getFilterDataState().observe(this) {
            if (it is com.zy.multistatepage.h.d) {
                binding.ivFilter.performClick()
            }
        }
        binding.ivFilter.setOnClickListener {
            if (DeviceUtils.isFastDoubleClickWithin()) return@setOnClickListener
            if (!viewmodel.isFilterDataReady()) {
                viewmodel.loadFilterData()
                return@setOnClickListener
            }
            // The view edits a copy of the goods request, so the live request changes only when
            // the user confirms. The result is then merged with updateFilter, and the list
            // refreshes from page 1.
            val view = MInboundGoodsFilterView(
                this,
                viewmodel,
                viewmodel.getGoodsRequest().copy(),
                launcher
            ) { result ->
                viewmodel.getGoodsRequest().updateFilter(result)
                viewmodel.refreshGoods()
            }
            view.show()
            filterView = view
        }
    }


    /**
     * Runs on an EventBus background thread and only forwards the event. Threading, debouncing and
     * the database read all happen in the pipeline.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onOutInBoundGoodsNumUpt(event: OutInBoundGoodsUptEvent) {
        eventSubject.onNext(event)
    }

    /**
     * Replaces the path with a single name. Like the helpers below it mutates the shared list in
     * place.
     */
    private fun setTitlePath(titleName: String) {
        titlePath.clear()
        titlePath.add(titleName)
    }

    private fun replaceTitlePath(list: ArrayList<String>) {
        titlePath.clear()
        titlePath.addAll(list)
    }

    private fun clearTitlePath() {
        titlePath.clear()
    }

    /**
     * An empty or null list hides the bar. Otherwise the bar starts collapsed, with a right arrow
     * and an empty tag, and shows the path text. Each tap toggles on the arrow's tag: "OPEN" means
     * a panel is showing. level is captured when the bar is set up and decides which panel a tap
     * reopens.
     */
    private fun updateTitlePathView(list: ArrayList<String>?, level: Int) {
        if (list == null || list.size <= 0) {
            binding.titlePathParentView.visibility = View.GONE
            return
        }
        binding.titlePathParentView.visibility = View.VISIBLE
        var titlePathArrowIv = binding.titlePathParentView.findViewById<ImageView>(R.id.titlePathArrowIv)
        titlePathArrowIv.setBackgroundResource(R.drawable.ic_more_right_gray)
        titlePathArrowIv.tag = ""
        val spannableString = SpannableStringUtils().getSpannableString(context, list)
        binding.titlePathTv.text = spannableString
        binding.titlePathParentView.setOnClickListener { view ->

            resetCategoryView(false)

            var titlePathTv = binding.titlePathParentView.findViewById<TextView>(com.rs.maitengtiyu.com.R.id.titlePathTv)
            // Collapsing puts the path text and arrow back and shows the goods again; the panel
            // stays hidden from the reset above.
            if (titlePathArrowIv.tag != null && titlePathArrowIv.tag.toString() == "OPEN") {
                titlePathTv.text = spannableString
                titlePathArrowIv.setBackgroundResource(R.drawable.ic_more_right_gray)
                titlePathArrowIv.tag = ""
                binding.multiStateContainer.visibility = View.VISIBLE
            } else {
                // Expanding blanks the path text and reopens the panel for the captured level. The
                // title is blue when the first category is in the path, so its own "whole
                // category" choice shows as selected.
                titlePathTv.text = ""
                titlePathArrowIv.setBackgroundResource(R.drawable.ic_more_bottom_gray)
                titlePathArrowIv.tag = "OPEN"
                when (level) {
                    LEVEL_ONE -> {
                        binding.categoryView2.visibility = View.VISIBLE
                        category2Adapter?.notifyDataSetChanged()
                        if (CategoryUtils.isInTitlePath(firstCategoryClickItem, list)) {
                            binding.level2TitleTv?.run {
                                this.setTextColor(resources.getColor(R.color.common_m_default_blue))
                            }
                        } else {
                            binding.level2TitleTv?.run {
                                this.setTextColor(resources.getColor(R.color.common_color_category_default))
                            }
                        }
                    }
                    LEVEL_TWO -> {
                        binding.categoryView3.visibility = View.VISIBLE
                        category3Adapter?.notifyDataSetChanged()
                        if (CategoryUtils.isInTitlePath(firstCategoryClickItem, list)) {
                            binding.level3TitleTv?.run {
                                this.setTextColor(resources.getColor(R.color.common_m_default_blue))
                            }
                        } else {
                            binding.level3TitleTv?.run {
                                this.setTextColor(resources.getColor(R.color.common_color_category_default))
                            }
                        }
                    }
                    // The level-3 panel only redraws and has no title to recolor.
                    LEVEL_THREE -> {
                        binding.categoryView5.visibility = View.VISIBLE
                        category5Adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Also hides the goods container. It stays hidden until updateGoodsList runs for the next
     * goods state.
     */
    private fun resetCategoryView(isHideTitlePathParentView: Boolean = true) {
        binding.multiStateContainer.visibility = View.GONE
        binding.categoryView3.visibility = View.GONE
        binding.categoryView2.visibility = View.GONE
        binding.categoryView5.visibility = View.GONE
        if (isHideTitlePathParentView) {
            binding.titlePathParentView.visibility = View.GONE
        }
    }

    /**
     * The "all goods" entry is bound to the first category's id. Its random UUID keeps it distinct
     * from every other item.
     */
    private fun getTitleItemData(mCategoryItem: CategoryItem): ItemData {
        val string: String = getString(R.string.string_category5_all_goods)
        return ItemData(UUID.randomUUID().toString(), mCategoryItem.category_id, string, null, 1, null, null)

    }

    /**
     * The path is cleared first so the previous category's breadcrumb does not carry over.
     * Sub-level 0 queries at once, 1 opens the grid, 2 the level-3 list, and any other value, for
     * example 4, opens the level-5 list. A null object id becomes an empty string.
     */
    private fun onFirstCategorySelected(position: Int, `object`: Any?) {

        val firstItems = viewmodel.getCategoryData()?.first_category
        resetCategoryView()
        clearTitlePath()
        firstCategoryClickItem = firstItems!![position]
        when (firstCategoryClickItem.getCustom_sub_level()) {
            0 -> {
                val categoryId = `object`?.toString() ?: ""
                selectCategory(categoryId, 0)
            }
            1 -> {
                showCategory2(viewmodel.getCategoryData(), firstCategoryClickItem)
            }
            2 -> {
                showCategory3(viewmodel.getCategoryData(), firstCategoryClickItem)
            }
            else -> {
                showCategory5(viewmodel.getCategoryData(), firstCategoryClickItem)
            }
        }
    }

    /**
     * Returns the same instance the goods adapter got, so scans from the scanner and from list
     * rows merge the same way.
     */
    fun getResultCallback(): MInboundScanFragment.IOnResultCallback {
        return scanResultCallback
    }

    /**
     * Second categories are looked up by the first category's id. A missing key passes a null list
     * to the adapter. The grid has 3 columns, and the title and item click handlers are rebound
     * each time the panel opens.
     */
    fun showCategory2(data1: CategoryData?, firstCategoryItem: CategoryItem?) {
        currentLevel = LEVEL_ONE
        if (data1 != null) {
            val data2 = data1.second_category
            val secondItems = data2[firstCategoryItem!!.category_id]
            val container = findViewById<ViewGroup>(com.rs.maitengtiyu.com.R.id.categoryView2)
            container.visibility = View.VISIBLE
            val levelRv = container.findViewById<RecyclerView>(R.id.level2_rv_right)
            binding.level2TitleTv = container.findViewById(R.id.levelTitleTv)
            binding.level2TitleTv?.setTextColor(resources.getColor(R.color.common_color_category_default))
            binding.level2TitleTv?.setOnClickListener { onLevel2TitleClick(firstCategoryItem, it) }

            category2Adapter = MCategory2NewAdapter(getContext(), secondItems)
            category2Adapter?.setTitlePathProvider(object : TitlePathProvider {
                override fun getTitlePath(): ArrayList<String> {
                    return titlePath
                }
            })
            levelRv.layoutManager = DHBGridLayoutManager(getContext(), 3)
            levelRv.adapter = category2Adapter
            category2Adapter?.setOnItemClickListener { view, position, code ->
                onLevel2ItemClick(secondItems, firstCategoryItem, view, position, code)
            }
        }
    }

    /**
     * Selecting the title queries the first category itself. currentLevel is LEVEL_ONE here, so
     * the breadcrumb reopens the grid.
     */
    private fun onLevel2TitleClick(firstCategoryItem: CategoryItem, view: View) {

        setTitlePath(firstCategoryItem.category_name)
        selectCategory(firstCategoryItem.category_id, currentLevel)
    }

    private fun onLevel2ItemClick(
        secondItems: List<CategoryItem>?, firstCategoryItem: CategoryItem, view: View, position: Int, code: Int
    ) {

        // secondItems must be non-null for a tap to be handled.
        val secondCategoryItem: CategoryItem = secondItems!![position]

        // The path has two entries, for example ["Drinks", "Tea"], which the bar shows after the
        // query.
        val list = java.util.ArrayList<String>()
        list.add(firstCategoryItem.category_name)
        list.add(secondCategoryItem.category_name)
        replaceTitlePath(list)
        selectCategory(secondCategoryItem.category_id, LEVEL_ONE)
    }

    /**
     * When second_category is null the list becomes INVISIBLE and no adapter is built. Otherwise
     * the adapter gets the whole category data and the first item, so it can reach deeper levels.
     * Its click listener supplies the chosen id and the full path.
     */
    fun showCategory3(data1: CategoryData?, firstCategoryItem: CategoryItem?) {
        currentLevel = LEVEL_TWO
        if (data1 != null) {
            binding.categoryView3.visibility = View.VISIBLE
            val levelRv = binding.categoryView3.findViewById<RecyclerView>(R.id.level3_rv_right)
            binding.level3TitleTv = binding.categoryView3.findViewById(R.id.levelTitleTv)
            binding.level3TitleTv?.setTextColor(resources.getColor(R.color.common_color_category_default))
            // Title tap: a one-name path and a query on the first category itself.
            binding.level3TitleTv?.setOnClickListener {
                setTitlePath(firstCategoryItem!!.category_name)
                selectCategory(firstCategoryItem.category_id, LEVEL_TWO)
            }

            firstCategoryItem?.run {
                if (viewmodel.getCategoryData()?.second_category != null) {
                    val list = viewmodel.getCategoryData()!!.second_category[this.category_id]
                    category3Adapter = MCategory3NewAdapter(getContext(), list, viewmodel.getCategoryData(), this)
                    category3Adapter?.setTitlePathProvider(object : TitlePathProvider {
                        override fun getTitlePath(): ArrayList<String> {
                            return titlePath
                        }
                    })
                    levelRv.layoutManager = DHBLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
                    levelRv.adapter = category3Adapter
                    levelRv.visibility = View.VISIBLE
                    category3Adapter?.setOnCategoryClickListener { categoryId, arrayList ->
                        replaceTitlePath(arrayList)
                        selectCategory(categoryId, LEVEL_TWO)
                    }
                } else {
                    levelRv.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * The adapter receives the whole category data. A tap hands back the chosen id and the full
     * path, and these go to selectCategory with LEVEL_THREE.
     */
    fun showCategory5(data1: CategoryData?, firstCategoryItem: CategoryItem) {
        currentLevel = LEVEL_THREE
        if (data1 != null) {
            binding.categoryView5.visibility = View.VISIBLE
            val recyclerView = binding.categoryView5.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = DHBLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
            category5Adapter = MCategory5AdapterNew(getContext(), data1, firstCategoryItem)
            category5Adapter?.setTitlePathProvider(object : TitlePathProvider {
                override fun getTitlePath(): ArrayList<String> {
                    return titlePath
                }
            })

            category5Adapter?.setOnCategoryClickListener { categoryId, _, _, _, arrayList ->
                replaceTitlePath(arrayList)
                selectCategory(categoryId, LEVEL_THREE)
            }
            recyclerView.adapter = category5Adapter
            // This header item uses the first category's own name and is passed to createChildItems.
            // A separate "all goods" item is then inserted at position 0 above the built list.
            val titleItem = ItemData(
                UUID.randomUUID().toString(),
                firstCategoryItem.category_id,
                firstCategoryItem.category_name,
                null, 1, null, null
            )

            val listData: List<ItemData>? = category5Adapter?.createChildItems(titleItem)

            // Children are added before setCurrentItems. The "all goods" item is inserted last at
            // position 0, so the final order is "all goods" first and the children below.
            category5Adapter?.addItems(listData, 0)
            category5Adapter?.setCurrentItems(listData)
            category5Adapter?.addItem(getTitleItemData(firstCategoryItem), 0)
        }
    }


    /**
     * 选择单个分类进行搜索
     */
    fun selectCategory(categoryId: String, level: Int) {
        // Any level other than LEVEL_NONE first recurses with LEVEL_NONE, which resets the views,
        // writes category_id and refreshes. It then shows the breadcrumb with the original level.
        // For example, ("12", LEVEL_TWO) queries category 12 and makes the bar reopen
        // categoryView3. Callers must fill titlePath before calling, because the bar is built from
        // it.
        resetCategoryView()
        if (level == LEVEL_NONE) {
            viewmodel.getGoodsRequest().category_id = categoryId
            viewmodel.refreshGoods()
        } else {
            selectCategory(categoryId, LEVEL_NONE)
            updateTitlePathView(titlePath, level)
        }


    }


}
