/*
 * Shows the goods picked for an inbound or outbound order, with the type chosen by
 * hostContract.bizType, and lets the user edit remarks, delete or clear items, scan more goods and
 * submit the order. MInboundConfirmVM supplies three LiveData streams: page state, goods state and
 * incremental goods changes. The fragment turns them into AdapterWrap rows, each pairing a goods
 * model with the options in the request's table_result that share its goods_id. Row edits persist
 * through GoodsDao inside an Rx callable, then update the adapter and the totals. onViewCreated
 * must build Binding and attach the view model before initView and observeData run, and onStart
 * registers the scan receiver that onStop unregisters.
 */
package rs.dhb.manager.business.inboundOrder.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fhl.library.drag.DragContainerView
import com.fhl.library.drag.DragDirection
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.netease.yunxin.kit.common.utils.removeWhen
import com.rs.dhb.R
import com.rs.dhb.base.activity.DHBFragment
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.tools.okhttp.ErrorReporter
import com.rs.dhb.tools.okhttp.subscribeOnMainThread
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.tools.okhttp.response.DHBOptionModel
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.view.EmptyMultiState
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.h.d
import data.dhb.db.BizType
import data.dhb.db.InboundGoodsOption
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import org.jetbrains.anko.startActivity
import rs.dhb.manager.Utils.BroadcastUtils
import rs.dhb.manager.business.inboundOrder.activity.MInboundAddAndConfirmActivity
import rs.dhb.manager.business.inboundOrder.activity.MInboundGoodsCategoryActivity
import rs.dhb.manager.business.inboundOrder.activity.MInboundGoodsSearchActivity
import rs.dhb.manager.business.inboundOrder.adapter.MInboundConfirmAdapter
import app.goods.units.InboundConfirmHelper
import app.goods.units.ActivityResultDispatcher
import rs.dhb.manager.business.inboundOrder.view.MInboundAddConditionPopup
import rs.dhb.manager.business.inboundOrder.view.MInboundAddConditionView
import rs.dhb.manager.business.inboundOrder.viewmodel.MInboundConfirmVM
import rs.dhb.manager.business.outstock.activity.MTableConfigActivity
import rs.dhb.manager.business.scan.MCommonScanActivity
import rs.dhb.manager.business.scan.ScanScene
import rs.dhb.manager.view.popup.DHBConfirmPopup
import rs.dhb.manager.view.popup.DHBSingleLimitInputPopup
import rs.dhb.manager.view.span.RoundBackgroundSpan
import app.cache.GoodsDao

/**
 * hostContract's bizType chooses the scan scene, the submit call, the confirmation wording and the
 * adapter mode. clients is the result-client list this host exposes to ActivityResultDispatcher,
 * and it starts empty.
 */
class MInboundConfirmFragment(
    val hostContract: MInboundAddAndConfirmActivity.HostContract,
    override var clients: MutableList<ActivityResultDispatcher.ResultClient>? = ArrayList()
) : DHBFragment(),
    ActivityResultDispatcher.ResultClientHost {

    /**
     * Created in onViewCreated, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: Binding
    /**
     * Set true on every title tap and back to false only by the filter popup's completion block,
     * so onStart skips the auto-refresh while the filter flow is open.
     */
    private var ignoreOnStartRefresh = false
    /**
     * Reset to null in initView, and replaced on a title tap only when filterPopup?.S() returns
     * null.
     */
    private var filterPopup: MInboundAddConditionPopup? = null
    /**
     * Root view from onCreateView, kept as a public reference.
     */
    var mainView: View? = null
    /**
     * Assigned by addDragView and left null if building the drag view throws.
     */
    private var mDragView: DragContainerView? = null

    /**
     * Built in initView; observers and row callbacks change its data list in place and then notify
     * it.
     */
    private lateinit var mAdapter: MInboundConfirmAdapter
    /**
     * Live only between onStart and onStop. A broadcast with no parsable scan result is ignored;
     * otherwise MInboundScanFragment opens as a child fragment with the current bizType and
     * iOnResultCallback.
     */
    private val mBrReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            BroadcastUtils.parseScanResult(intent)?.let {
                MInboundScanFragment.showFragment(
                    childFragmentManager,
                    hostContract.bizType,
                    it,
                    resultCallback = iOnResultCallback
                )
            }
        }
    }

    /**
     * Forwards the scanned map of string keys to option lists unchanged to
     * viewmodel.addScannedGoods. The dialog reference is not used here.
     */
    val iOnResultCallback: MInboundScanFragment.IOnResultCallback =
        object : MInboundScanFragment.IOnResultCallback {
            override fun onResult(
                ref: WeakReference<BottomSheetDialogFragment>,
                map: Map<String, List<InboundGoodsOption>?>
            ) {
                viewmodel.addScannedGoods(map)
            }
        }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives view recreation
     * within the same fragment instance.
     */
    lateinit var viewmodel: MInboundConfirmVM
    /**
     * Created in onCreate and disposed in onDestroy. Only the request-save subscription in
     * updateRequestCache is added to it.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        compositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        val fragmentView =
            inflater.inflate(R.layout.fragment_m_inbound_confirm_goods, null).apply {
                mainView = this
            }

        return fragmentView
    }

    /**
     * Any bizType other than INBOUND or OUTBOUND throws IllegalArgumentException, which reaches
     * the scan button's click handler.
     */
    private fun getScanScene(): ScanScene {
        return when (hostContract.bizType) {
            BizType.INBOUND -> {
                ScanScene.INBOUND
            }

            BizType.OUTBOUND -> {
                ScanScene.OUTBOUND
            }

            else -> {
                throw IllegalArgumentException("bizType error")
            }
        }
    }

    /**
     * Builds the title as a rounded-background chip holding type_name, then a space, then
     * stock_name. For type_name "A" and stock_name "B" the text is the chip "A" followed by " B".
     * If the request is null, or both fields are null, the result is empty.
     */
    private fun getTitleText(): CharSequence {
        val sb = SpannableStringBuilder()
        viewmodel.getAddGoodsRequest()?.type_name?.let {
            val title = SpannableString(it)
            val color = resources.getColor(R.color.color_3487ED)
            val colorStroke = resources.getColor(R.color.color_3487ED)
            title.setSpan(
                RoundBackgroundSpan(
                    colorStroke,
                    color,
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_24_dip).toFloat(),
                    radius = resources.getDimensionPixelSize(R.dimen.dimen_9_dip).toFloat(),
                    paddingHorizontal = resources.getDimensionPixelSize(R.dimen.dimen_4_dip)
                        .toFloat()
                ),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.append(title).append(" ")
        }
        // Appended only when non-null, so a missing stock name leaves just the chip and its
        // trailing space.
        if (viewmodel.getAddGoodsRequest()?.stock_name != null) {
            sb.append(viewmodel.getAddGoodsRequest()?.stock_name!!)
        }
        return sb
    }

    @SuppressLint("AutoDispose", "CheckResult")
    private fun initView() {
        with(binding) {
            tvBack.setOnClickListener {
                requireActivity().finish()
            }
            // Hands the filter popup the business type. Type confirmation is required only for
            // INBOUND. Both change callbacks pass a block calling viewmodel.clearAll() to
            // filterPopup!!.t.
            val uiCallback = object : MInboundAddConditionView.InboundCallback {
                override fun getBizType(): String {
                    return hostContract.bizType
                }

                override fun isTypeConfirmRequired(): Boolean {
                    return getBizType() == BizType.INBOUND
                }

                override fun onTypeChanged(
                    check: DHBOptionModel,
                    isInit: Boolean
                ) {
                    filterPopup!!.t {
                        viewmodel.clearAll()
                    }
                }

                override fun onCollaboratorChanged(
                    lastIds: String?,
                    currentIds: String?
                ) {
                    filterPopup!!.t {
                        viewmodel.clearAll()
                    }
                }

            }
            tvTitle.apply {
                // Cleared on each initView, so a rebuilt view never reuses a popup from an earlier
                // view.
                filterPopup = null
                text = getTitleText()
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.classify_arrow_unfold,
                    0
                )
                compoundDrawablePadding =
                    resources.getDimensionPixelSize(R.dimen.dimen_7_dip)
                // The trailing block clears ignoreOnStartRefresh and saves the request through
                // updateRequestCache, which also redraws the title once the save finishes. Because
                // request is read with !!, a tap while the request is null throws.
                setOnClickListener {
                    if (filterPopup?.S() == null) {
                        filterPopup =
                            MInboundAddConditionPopup(
                                requireContext(),
                                this@MInboundConfirmFragment,
                                viewmodel.getFilterModel(),
                                request = viewmodel.getAddGoodsRequest()!!,
                                uiCallback
                            ) {
                                ignoreOnStartRefresh = false
                                updateRequestCache()
                            }.showAt(rlTitle)
                    }
                    // Set after any popup handling, on every tap, so the next onStart skips reload
                    // until the popup's block runs.
                    ignoreOnStartRefresh = true
                }
            }
            // Opens the column configuration screen for the APP_STOCK_GOODS_LIST table.
            ivSetting.setOnClickListener {
                requireActivity().startActivity(
                    MTableConfigActivity.createIntent(
                        context,
                        TableNameEnum.APP_STOCK_GOODS_LIST
                    )
                )
            }
            // Passes bizType as the "scene" extra so the search screen knows the order type.
            llSearch.setOnClickListener {
                requireActivity().startActivity<MInboundGoodsSearchActivity>(
                    "scene" to hostContract.bizType
                )
            }
            // Clearing needs a confirmation; only the right button calls viewmodel.clearAll().
            tvClear.setOnClickListener {
                DHBConfirmPopup.Builder(requireActivity()).apply {
                    content = getString(R.string.clear_all_items_confirmation)
                    leftBtn = DhbApplication.instance.getString(R.string.quxiao_yiv)
                    rightBtn = DhbApplication.instance.getString(R.string.sure_title)
                    onRightClick = { popup ->
                        popup.dismiss()
                        viewmodel.clearAll()
                    }
                }.build().showPopup()
            }
            confirmTv.setOnClickListener {
                DHBConfirmPopup.Builder(requireActivity()).apply {
                    // Puts the inbound_order string into the message for INBOUND and the
                    // outbound_order string for every other type.
                    content = getString(
                        R.string.confirm_submit_outbound_order,
                        getString(
                            when (hostContract.bizType) {
                                BizType.INBOUND -> R.string.inbound_order
                                else -> R.string.outbound_order
                            }
                        )
                    )
                    leftBtn = DhbApplication.instance.getString(R.string.quxiao_yiv)
                    rightBtn = DhbApplication.instance.getString(R.string.sure_title)
                    onRightClick = { popup ->
                        popup.dismiss()
                        confirmInOutBound()
                    }
                }.build().showPopup()
            }
            // Ignored until the request has a type_id. The drag view reaches this same handler
            // through performClick, so it is gated the same way.
            chooseCategoryTv.setOnClickListener {
                if (viewmodel.getAddGoodsRequest()?.type_id == null) {
                    return@setOnClickListener
                }
                requireActivity().startActivity<MInboundGoodsCategoryActivity>(
                    "scene" to hostContract.bizType
                )
            }
            ivScan.setOnClickListener {
                // getScanScene is evaluated on click, so an unsupported bizType throws at this
                // point.
                MCommonScanActivity.requestCameraAndStart(this@MInboundConfirmFragment.requireActivity(), getScanScene())
            }
            // The list is loaded in one page; pulling down calls viewmodel.refresh(), and the
            // goods-state observer ends the spinner with finishRefresh.
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setOnRefreshListener {
                viewmodel.refresh()
            }
            recyclerGoods.layoutManager = LinearLayoutManager(requireContext())
            mAdapter =
                MInboundConfirmAdapter(hostContract.bizType, childFragmentManager, object :
                    MInboundConfirmAdapter.IOnItemChange {
                    @SuppressLint("CheckResult")
                    override fun onNumAdd(
                        adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
                        position: Int,
                        itemData: InboundGoodsModel,
                        cacheItem: InboundGoodsOption
                    ) {
                        // Opens a remark input prefilled with cacheItem.remark; RemarkInputHandler
                        // gets the option, adapter and position so it can update that row.
                        DHBSingleLimitInputPopup(
                            requireContext(),
                            getString(R.string.remark_input_hint),
                            text = cacheItem.remark,
                            onConfirm = RemarkInputHandler(
                                cacheItem,
                                adapter,
                                position
                            )
                        ).showPopup()
                    }

                    @SuppressLint("CheckResult")
                    override fun onNumSubtract(
                        adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
                        position: Int,
                        itemData: InboundGoodsModel,
                        cacheItem: InboundGoodsOption
                    ) {
                        // Asks for confirmation first; GoodsDeleteConfirmHandler receives this
                        // fragment and the row data, which gives it access to public members such
                        // as removeGoodsItem and updateTotalCountAndPrice.
                        DHBConfirmPopup.Builder(requireContext()).apply {
                            content = getString(R.string.alert_to_del_goods)
                            leftBtn = getString(R.string.cancel)
                            rightBtn = getString(R.string.queren_z3w)
                            onRightClick = GoodsDeleteConfirmHandler(
                                this@MInboundConfirmFragment,
                                cacheItem,
                                itemData,
                                adapter,
                                position
                            )
                        }.build()
                            .showPopup()
                    }

                    @SuppressLint("CheckResult")
                    override fun onItemDelete(
                        adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
                        position: Int,
                        cacheItem: InboundGoodsOption
                    ) {
                        // The callable emits true when the option was removed and false when it
                        // was kept. Any exception in the DAO calls becomes an error and is logged
                        // below.
                        val observable: Observable<Boolean> = Observable.fromCallable {
                            // An option with a zero quantity is removed from storage and from the
                            // request; any other quantity is saved, and an option that a 0 took
                            // out of the request (its spec row still shows) goes back in.
                            if (cacheItem.inboundNum == 0.0) {
                                GoodsDao.deleteOption(
                                    cacheItem,
                                    hostContract.bizType
                                )
                                // Removes every option with the same full_id, so duplicates go
                                // too.
                                viewmodel.getAddGoodsRequest()?.table_result?.removeAll { it ->
                                    it.full_id == cacheItem.full_id
                                }
                                true
                            } else {
                                GoodsDao.saveOption(cacheItem)
                                // Adds the option only when no entry shares its full_id, keeping
                                // table_result free of duplicates.
                                viewmodel.getAddGoodsRequest()?.table_result?.let { options ->
                                    if (options.none { it.full_id == cacheItem.full_id }) options.add(cacheItem)
                                }
                                false
                            }
                        }
                        // Worked example: with inboundNum 0.0, the option for goods g1 is deleted
                        // and, if g1 has no other options left in table_result, the g1 row is
                        // dropped and the whole list redrawn. With inboundNum 2.0, it is saved and
                        // only this position is redrawn. This subscription is not added to
                        // compositeDisposable.
                        observable.subscribeOnMainThread().doOnNext { del ->
                            if (del) {
                                // option removed from the request: drop goods that have no cached option left
                                mAdapter.data.removeWhen {
                                    // If the request is null, the `?: false` keeps every row.
                                    viewmodel.getAddGoodsRequest()?.table_result?.none { option ->
                                        option.goods_id == it.data.goods_id
                                    } ?: false
                                }
                                // A full redraw is used because more than one row may have been
                                // removed.
                                mAdapter.notifyDataSetChanged()
                            } else {
                                // option kept in the cache: refresh the row only
                                adapter.notifyItemChanged(position)
                            }
                            // update total price/count
                            updateTotalCountAndPrice()
                        }.subscribe(
                            {

                            },
                            {
                                ErrorReporter.logError(it)
                            }
                        )
                    }
                })
            recyclerGoods.adapter = mAdapter
        }
        addDragView()
    }

    // pull to refresh on start, unless the filter popup is being used
    private fun reload() {
        // autoRefresh starts the refresh listener, which calls viewmodel.refresh().
        if (!ignoreOnStartRefresh) {
            binding.refreshLayout.autoRefresh()
        }
    }

    /**
     * Finds the first row whose goods_id matches and removes it from the adapter.
     */
    fun removeGoodsItem(goodsId: String) {
        val index = mAdapter.data.indexOfFirst { it.data.goods_id == goodsId }
        mAdapter.remove(index)
    }

    /**
     * Called when the goods state becomes a `d` instance. It scrolls to the top, takes the view
     * model's current adapter filter and replaces all rows, then recomputes the totals.
     */
    private fun updateGoods(goodsPageModel: List<InboundGoodsModel>?) {
        binding.recyclerGoods.scrollToPosition(0)
        mAdapter.filterModel = viewmodel.getAdapterFilter()
        mAdapter.setNewData(buildAdapterDataList(goodsPageModel))
        updateTotalCountAndPrice()
    }

    @SuppressLint("AutoDispose")
    private fun updateRequestCache() {
        compositeDisposable.add(
            Observable.fromCallable<Any> {
                GoodsDao.saveRequest(
                    viewmodel.getAddGoodsRequest()!!,
                    true
                )
            }
                .subscribeOnMainThread()
                .subscribe(
                    {
                        binding.tvTitle.text = getTitleText()
                    },
                    {
                        ErrorReporter.logError(it)
                    }
                )
        )
    }

    /**
     * The cost line is shown only while InboundConfirmHelper.isFeatureEnabled() returns true, and
     * its text is set only then. The count text is refreshed on every call.
     */
    fun updateTotalCountAndPrice() {
        with(binding) {
            tvTotalCost.apply {
                visibility = if (InboundConfirmHelper.isFeatureEnabled()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (visibility == View.VISIBLE) {
                    text = viewmodel.getTotalCostText()
                }
            }
            tvTotalCount.apply {
                text = viewmodel.getTotalCountText()
            }
        }
    }

    /**
     * Builds the floating drag view on attchDragView. The block passed to f clicks
     * chooseCategoryTv. Any exception is printed and mDragView stays null, so the rest of the
     * screen works without it.
     */
    private fun addDragView() {
        try {
            mDragView = com.fhl.library.drag.a.a_2(
                requireContext(),
                R.drawable.ic_goods_drag_default
            )
                .a(binding.attchDragView)
                .c(DragDirection.LEFT_BOTTOM)
                .d(R.drawable.ic_goods_drag_l)
                .e(R.drawable.ic_goods_drag_r)
                .f {
                    binding.chooseCategoryTv.performClick()
                }
                .b()
            mDragView?.setDragViewVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Groups table_result options by goods_id, then wraps each goods model with its own copy of
     * that group, or an empty list. Example: options for g1, g1 and g2 with goods [g1, g3] give
     * rows g1 with two options and g3 with none; g2's option is skipped because g2 has no model.
     * Null input returns null. A null request, table_result or option goods_id throws.
     */
    private fun buildAdapterDataList(goodsPageModel: List<InboundGoodsModel>?): List<MInboundConfirmAdapter.AdapterWrap>? {
        val shadow = viewmodel.getAddGoodsRequest()!!
        val caches = mutableMapOf<String, MutableList<InboundGoodsOption>>().apply {
            shadow.table_result!!.forEach {
                val cName = it.goods_id!!
                val cacheList = getOrPut(cName) {
                    ArrayList()
                }
                cacheList.add(it)
            }
        }
        return goodsPageModel?.let {
            ArrayList<MInboundConfirmAdapter.AdapterWrap>(it.size).apply {
                it.forEach {
                    add(
                        MInboundConfirmAdapter.AdapterWrap(
                            it,
                            caches[it.goods_id]?.toMutableList() ?: ArrayList()
                        )
                    )
                }
            }

        }
    }

    private fun confirmInOutBound() {
        // A bizType other than INBOUND or OUTBOUND submits nothing.
        when (hostContract.bizType) {
            BizType.INBOUND -> {
                viewmodel.submitInbound()
            }

            BizType.OUTBOUND -> {
                viewmodel.submitOutbound()
            }
        }
    }

    /**
     * All three observers are bound to viewLifecycleOwner, so they stop with the view and are
     * registered again on each onViewCreated.
     */
    private fun observeData() {
        viewmodel.getPageState().observe(viewLifecycleOwner) {
            val isFinished = it is d
            // Only shows the bottom bar; no code here hides it again.
            if (isFinished) {
                binding.llBottom.visibility = View.VISIBLE
            }
            // Redrawn on every page-state emission, so the title follows request changes made by
            // the view model.
            binding.tvTitle.text = getTitleText()
            binding.multiStateContainer.m(it)
        }
        viewmodel.getGoodsState().observe(viewLifecycleOwner) {

            // Runs for every goods-state emission, so the spinner stops whatever the outcome.
            binding.refreshLayout.finishRefresh()
            if (it is d) {
                updateGoods(
                    viewmodel.getGoodsList()
                )
            } else if (it is EmptyMultiState) {
                // The retry on the empty state goes through autoRefresh, which uses the same path
                // as pulling down.
                it.setOnRetryListener {
                    binding.refreshLayout.autoRefresh()
                }
            }
            binding.multiStateContainer.m(it)
        }
        // first holds new goods models to append, second holds goods ids to drop, and third holds
        // goods ids whose options are reloaded from table_result. Example: (models [g4], ["g2"],
        // ["g1"]) appends a g4 row, removes the g2 row and refills g1's options. Additions run
        // before removals, so an id found in both ends up removed.
        viewmodel.getGoodsChanges().observe(viewLifecycleOwner) {
            with(it) {
                if (first.isNotEmpty()) {
                    mAdapter.data.addAll(
                        buildAdapterDataList(first)!!
                    )
                }
                if (second.isNotEmpty()) {
                    mAdapter.data.removeWhen {
                        second.contains(it.data.goods_id)
                    }
                }
                if (third.isNotEmpty()) {
                    mAdapter.data.forEach { old ->
                        if (third.contains(old.data.goods_id)) {
                            // The row's option list is changed in place, so the adapter sees the
                            // new options without a new wrapper.
                            old.caches.clear()
                            old.caches.addAll(
                                viewmodel.getAddGoodsRequest()!!.table_result!!.filter { cache ->
                                    cache.goods_id == old.data.goods_id
                                }.toMutableList()
                            )
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
                updateTotalCountAndPrice()
            }
        }
    }

    /**
     * Each view is looked up with requireView() on first access and cached. Reading a field with
     * no view attached throws IllegalStateException, and because a new Binding is made in every
     * onViewCreated, the lookups run again for each new view.
     */
    private inner class Binding {
        val tvBack: ImageView by lazy {
            requireView().findViewById(R.id.tvBack)
        }

        val tvTitle: TextView by lazy {
            requireView().findViewById(R.id.tvTitle)
        }

        val ivSetting: ImageView by lazy {
            requireView().findViewById(R.id.ivSetting)
        }

        val llSearch: View by lazy {
            requireView().findViewById(R.id.llSearch)
        }

        val tvClear: View by lazy {
            requireView().findViewById(R.id.tvClear)
        }

        val llBottom: View by lazy {
            requireView().findViewById(R.id.llBottom)
        }

        @Suppress("SpellCheckingInspection")
        val multiStateContainer: MultiStateContainer by lazy {
            requireView().findViewById(R.id.multiStateContainer)
        }

        val recyclerGoods: RecyclerView by lazy {
            requireView().findViewById(R.id.recyclerGoods)
        }

        val refreshLayout: SmartRefreshLayout by lazy {
            requireView().findViewById(R.id.refreshLayout)
        }

        val tvTotalCount: TextView by lazy {
            requireView().findViewById(R.id.tvTotalCount)
        }

        val tvTotalCost: TextView by lazy {
            requireView().findViewById(R.id.tvTotalCost)
        }

        val confirmTv: View by lazy {
            requireView().findViewById(R.id.confirmTv)
        }

        val chooseCategoryTv: View by lazy {
            requireView().findViewById(R.id.chooseCategoryTv)
        }

        val attchDragView: View by lazy {
            requireView().findViewById(R.id.attchDragView)
        }

        val ivScan: View by lazy {
            requireView().findViewById(R.id.ivScan)
        }

        val rlTitle: View by lazy {
            requireView().findViewById(R.id.rlTitle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending request save so its success handler does not touch the title after
        // destruction.
        compositeDisposable.dispose()
    }

    override fun onStart() {
        super.onStart()
        // The receiver is registered before reload, so scans are heard once the screen is visible.
        BroadcastUtils.registerScanReceiver(requireContext(), mBrReceiver)
        reload()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart.
        requireContext().unregisterReceiver(mBrReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding must exist before initView and observeData run, and attachHost passes this
        // fragment to the view model before initView reads the request for the title.
        binding = Binding()
        viewmodel = ViewModelProvider(this).get(MInboundConfirmVM::class.java).apply {
            attachHost(this@MInboundConfirmFragment)
        }
        initView()
        observeData()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also forwarded to the registered ActivityResultDispatcher clients.
        onActivityResult2(requestCode, resultCode, data)
    }
}
