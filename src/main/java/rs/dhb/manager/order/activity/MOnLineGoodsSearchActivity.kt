/*
 * Runs a goods search for one customer while building an order, and shows the results as a paged,
 * refreshable list. The customer and a scene flag come from the launching intent. The keyboard's
 * search key or the refresh view triggers `getServerDataByRefreshView`, which asks the presenter
 * for one page. The presenter then calls back `showGoodsList` or `showGoodsListFail`. Both the
 * back button and system back go through `back()`, whose result depends on the scene.
 */
package rs.dhb.manager.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.daggerbase.CommonConponent
import com.rs.dhb.view.StatusLayout
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_m_online_goods_search.*
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.adapter.MOnLineGoodsAdapter
import rs.dhb.manager.base.MBaseRefershActivity
import rs.dhb.manager.base.MStandardFlowRefershActivity
import rs.dhb.manager.basemodel.BaseData
import rs.dhb.manager.goods.activity.MScanNewActivity
import rs.dhb.manager.goods.model.MGoodsResult
import rs.dhb.manager.home.model.CommonMCustom
import app.order.action.OrderCartActions
import app.order.presenter.OrderCategoryPresenter
import rs.dhb.manager.order.view.MCategoryView
import rs.dhb.manager.view.MOnlineCategoryFilterView

class MOnLineGoodsSearchActivity : MStandardFlowRefershActivity(), MCategoryView {
    @Inject
    lateinit var presenter: OrderCategoryPresenter
    /**
     * Stays null until the first result arrives, so `getBaseAdapter` returns null before then.
     */
    var goodsAdapter: BaseQuickAdapter<Any, BaseViewHolder>? = null
    var mGoodsData: MGoodsResult.MGoodsData? = null
    lateinit var mCustomer: CommonMCustom

    /**
     * A value of 1 makes back open the cart confirmation instead of closing the screen.
     */
    private var scene = 0

    override fun getBaseData(): BaseData? {
        return mGoodsData
    }

    companion object {
        /**
         * With a null customer this shows a toast and opens nothing. The extra keys written here
         * must match the ones `initData` reads.
         */
        fun start(context: Context, custom: CommonMCustom?, scene: Int = 0) {
            if (custom == null) {
                ToastUtil.show(AppConfig.getString(R.string.m_client_tips))
            } else {
                context.startActivity(
                    Intent(context, MOnLineGoodsSearchActivity::class.java).apply {
                        putExtra("intnet_client_id", custom)
                        putExtra("intent_scene", scene)
                    }
                )
            }
        }
    }

    /**
     * Shared by the back text view and the back-press callback registered in `onCreate`.
     */
    private fun back() {
        if (scene == 1) {
            OrderCartActions.showConfirm(true, this)
        } else {
            finish()
        }
    }

    /**
     * The first result sets the layout manager and builds the adapter from that page. Later calls
     * append each page to the adapter's data and redraw, so pages add up. A null list adds nothing
     * but still redraws and updates the empty view.
     */
    override fun showGoodsList(data: MGoodsResult.MGoodsData?) {
        loadFinish()
        mGoodsData = data
        var list = data?.listsData
        if (goodsAdapter == null) {
            goodsListRV.layoutManager = DHBLinearLayoutManager(mContext)
            goodsAdapter = MOnLineGoodsAdapter(this, list)
            goodsListRV.adapter = goodsAdapter
        } else {
            list?.run {
                goodsAdapter?.data?.addAll(this)
            }
            goodsAdapter?.notifyDataSetChanged()
        }
        setEmptyView()
    }

    override fun showGoodsListFail(obj: Any?) {
        resetRefershView()
    }

    override fun InjectActivity(conponent: CommonConponent?) {
        conponent?.inject(this)
    }

    override fun initData() {
        // The cast assumes the extra is present, which `start` ensures by refusing a null
        // customer.
        mCustomer = (intent?.getSerializableExtra("intnet_client_id") as CommonMCustom)
        scene = intent?.getIntExtra("intent_scene", 0)!!
        // Customer and scene are set before the base setup runs.
        super.initData()
    }

    override fun initView() {
        super.initView()
        initBaseView()
        backTv.setOnClickListener { back() }
        searchGoodsEt.focusInput()
        searchGoodsEt.setOnEditorActionListener { _, i, _ ->
            // IME_ACTION_SEARCH
            if (i == 3) {
                // The empty string gives a loading dialog with no message.
                LoadingDialog.show(mContext, "")
                firstRefreshRequstServer()
                // Returning true consumes the search action, while any other action falls through
                // to default handling.
                true
            } else {
                false
            }
        }
        scanQrCodeTv.setOnClickListener {
            MScanNewActivity.start(this@MOnLineGoodsSearchActivity, mCustomer)
        }
    }

    override fun getBaseAdapter(): BaseQuickAdapter<Any, BaseViewHolder>? {
        return goodsAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_m_online_goods_search)
        // An always-enabled callback, so system back also asks for cart confirmation in scene 1.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                back()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Rebinds visible rows whenever the screen returns to the foreground.
        goodsAdapter?.notifyDataSetChanged()
    }

    override fun getRefershView(): SmartRefreshLayout {
        return onLineSearchRefershLayout
    }

    override fun getStatusLayout(): StatusLayout {
        return statusView
    }

    override fun getServerDataByRefreshView(pageId: Int) {
        // No request is sent while `isFirstLoad()` is true.
        if (isFirstLoad()) return
        val params = HashMap<String, Any>()
        params.apply {
            put("client_id", mCustomer.client_id)
            // A missing view or empty text sends an empty keyword.
            put("keywords", searchGoodsEt?.text?.toString() ?: "")
            put("step", MBaseRefershActivity.pageSize.toString())
            put("pageId", pageId.toString())
            // Only when order-edit info is cached: the split type is added when it is non-null,
            // and the goods group type is always set to "1".
            if (OrderEditCartCache.hasEditInfo()) {
                OrderEditCartCache.currentEditInfo?.splitType?.run {
                    put(MOnlineCategoryFilterView.keySplitType, this)
                }
                put(MOnlineCategoryFilterView.keyGoodsGroupType, "1")
            }
        }
        presenter.loadCartGoods(mContext, params)

    }

    override fun getEmptyStrResId() = R.string.string_order_online_search_empty
}
