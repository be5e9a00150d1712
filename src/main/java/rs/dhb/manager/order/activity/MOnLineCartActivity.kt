/*
 * Runs the manager-side online-order cart screen. It loads the chosen customer's cart through
 * MOnLineCartListPresenter, shows it in a RecyclerView, flags goods the server rejects, and leads
 * either to checkout or to submitting an edited order. Cart data reaches onCartGoodsLoaded from
 * server loads and add-goods events; from there showCartGoodsList rebuilds the list through
 * MOnLineCartGoodsListGroup and refills OrderEditCartCache, and updateCartViews refreshes the
 * error bar and the bottom view. Customer changes go through MCustomerViewModel, whose observer
 * updates the header views and reloads the cart. When an MOrderEditBaseInfo comes in the intent,
 * the screen works in edit mode: the info lives in OrderEditCartCache, the customer choice is
 * locked, and leaving compares the info with its pending copy.
 */
package rs.dhb.manager.order.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fhl.library.drag.DragContainerView
import com.fhl.library.drag.DragDirection
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.c.i
import com.lxj.xpopup.core.BasePopupView
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.config.C
import com.rs.dhb.config.ConfigHelper
import com.rs.dhb.config.TestHelper
import com.rs.dhb.daggerbase.CommonConponent
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.tools.net.ZenviDexNet
import com.rs.dhb.tools.okhttp.request.TableNameEnum
import com.rs.dhb.utils.CommonUtil
import com.rs.dhb.view.MCustomChooseView
import com.zenvidex.dhbplugin.callback.NetworkCallback
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.text.StringUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import com.zenvidex.dhbplugin.view.ClearEditText
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import com.zenvidex.dhbplugin.view.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.Utils.common.ListUtils
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.base.MBaseRefershActivity
import rs.dhb.manager.business.outstock.activity.MTableConfigActivity
import rs.dhb.manager.goods.activity.MScanNewActivity
import rs.dhb.manager.goods.model.MCartGoodsListData
import rs.dhb.manager.goods.model.MGoodsItem
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.goods.model.MUnableCartGoodsModel
import rs.dhb.manager.goods.present.MOnLineCartListPresenter
import rs.dhb.manager.home.model.CommonMCustom
import rs.dhb.manager.home.model.MOnLineStaffItemModel
import rs.dhb.manager.order.model.MOnlineChekOutModel
import rs.dhb.manager.order.model.MOrderEditBaseInfo
import rs.dhb.manager.order.view.CartGoodsView
import rs.dhb.manager.view.CustomerChoosePop
import rs.dhb.manager.view.DHBDialogNew
import rs.dhb.manager.view.MOnlineCartBottomView
import rs.dhb.manager.viewmodel.MCustomerViewModel
import app.cart.event.MEventAddGoodsCartReturn
import app.cart.event.MEventRefershCart
import rs.dhb.manager.customer.presenter.CustomerCheckPresenter
import rs.dhb.manager.cart.MOnLineCartGoodsListGroup

//线上下单购物车
class MOnLineCartActivity : MBaseRefershActivity(), CartGoodsView {
    /**
     * Created on the first showCartGoodsList call and reused afterwards; the base refresh activity
     * reaches it through getBaseAdapter.
     */
    var cartGoodsAdapter: BaseQuickAdapter<MOnlineCartGoodsItem, BaseViewHolder>? = null

    /**
     * Filled by InjectActivity. It is used for loading cart pages and for submitOrderGoodsEdit,
     * and it keeps the cart data last passed to updateCartViews.
     */
    @Inject
    lateinit var listPresenter: MOnLineCartListPresenter
    /**
     * Created in initData. It builds the displayed list and holds goodsList and unableList, and
     * the size of goodsList counts toward getErrorTotalSize. showCartGoodsList dereferences it
     * with !!, so it must exist before the first cart load.
     */
    var cartGroup: MOnLineCartGoodsListGroup? = null
    /**
     * The last cart response passed to showCartGoodsList. cartHasData on it decides the title, the
     * unsaved-exit dialog and the customer-picker extra, and add-goods events replace its errors
     * list in place.
     */
    var originCartData:MCartGoodsListData? = null
    private lateinit var customerViewModel: MCustomerViewModel
    /**
     * Set from the intent, from the edit info or from the view model observer; most actions need
     * its client_id, which verifyCustomer checks.
     */
    var customer: CommonMCustom? = null
    /**
     * The last customer popup opened; the customer observer updates its choose view as well.
     */
    private var popupView: CustomerChoosePop ?= null

    companion object {
        /**
         * Intent extra keys; getIntentData reads both of them.
         */
        val modifyOrderKey = "modifyOrder"
        val customIntentKey = "in_intent_select_custom"

        /**
         * With a client id, the screen opens only from CustomerCheckPresenter's onCheckPassed
         * callback. With a null client or a null client id, the check is skipped and the screen
         * opens at once.
         */
        fun launchChecked(context: Context, isAddFlags: Boolean, client: CommonMCustom?) {
            val clientId = client?.client_id
            if (clientId != null) {
                CustomerCheckPresenter().checkCustomer(context, clientId, object : CustomerCheckPresenter.Callback {
                    override fun onCheckPassed() {
                        startCartActivity(context, isAddFlags, client)
                    }
                })
            } else {
                startCartActivity(context, isAddFlags, client)
            }
        }

        /**
         * Opens the cart in edit mode, and getIntentData then moves the info into
         * OrderEditCartCache. Unlike startCartActivity, this adds no FLAG_ACTIVITY_NEW_TASK.
         */
        fun launchWithOrder(context: Context, info: MOrderEditBaseInfo) {
            context.startActivity(Intent(context, MOnLineCartActivity::class.java).apply {
                putExtra(modifyOrderKey, info)
            })
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start the screen from a non-Activity context.
         */
        private fun startCartActivity(context: Context, isAddFlags: Boolean, client: CommonMCustom?) {
            val i = Intent(context, MOnLineCartActivity::class.java)
            i.putExtra(customIntentKey, client)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }
    }

    /**
     * Builds the draggable category shortcut over attchDragView, whose click runs openCategory.
     * The result is kept in dragView and starts hidden until setGoodsListVisibility(true). An
     * exception during setup is only printed and leaves dragView null, which the ?. calls
     * elsewhere allow.
     */
    private fun addDragView() {
        try {
            com.fhl.library.drag.a.a_2(this, R.drawable.ic_goods_drag_default)
                .a(findViewById<View>(R.id.attchDragView))
                .c(DragDirection.LEFT_BOTTOM)
                .d(R.drawable.ic_goods_drag_l)
                .e(R.drawable.ic_goods_drag_r)
                .f { openCategory() }
                .b().apply {
                    dragView = this
                }?.setDragViewVisible(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var dragView: DragContainerView? = null

    /**
     * The working copy of the order under edit. It is read from the shared OrderEditCartCache on
     * every access instead of being stored in this activity.
     */
    val modifyOrder: MOrderEditBaseInfo?
        get() = OrderEditCartCache.currentEditInfo

    /**
     * The edit info as it came in the intent; checkUnsavedExit compares its JSON with modifyOrder
     * to detect edits.
     */
    val modifyOrderOri: MOrderEditBaseInfo?
        get() = OrderEditCartCache.pendingEditInfo

    /**
     * Edit mode follows the cache rather than the intent: it is true whenever currentEditInfo is
     * non-null.
     */
    private val isOrderEdit: Boolean
        get() = modifyOrder != null

    /**
     * 去商品分类
     */
    private fun openCategory() {
        // Without a client id, verifyCustomer shows a toast and returns false, so the !! below
        // only runs once a customer is set.
        if (verifyCustomer()) {
            MOnLineCategoryActivity.launch(context, customer!!)
        }
    }

    /**
     * 购物车是否有数据
     */
    private fun cartHasData(goodsListData: MCartGoodsListData?): Boolean {
        // Null data and a null or empty lists both count as an empty cart.
        return (goodsListData != null && !goodsListData.lists.isNullOrEmpty())
    }

    /**
     * 将赠品与对应的商品合并为一项
     */
    private fun mergeGoodsAndGiftAsOne(list: List<AbsGoodsOptionModel>): List<AbsGoodsOptionModel> {
        // Keeps the first item for each optionKey and looks for another item that matches it
        // through isSameKey. A gift with no partner has its number, units and remark cleared. When
        // the partner is a gift, its gift fields are copied onto the kept item. When the partner
        // is not a gift, it takes the kept item's gift fields and replaces that item. For example,
        // [gift G, goods P] sharing one key keeps G, finds P, copies G's giftNumber onto P and
        // returns [P]. The input items are changed in place, and each lookup scans the whole list.
        return list.distinctBy { OrderEditCartCache.optionKey(it) }.map { item ->
            val gift = list.filter { OrderEditCartCache.isSameKey(it, item) && it !== item }.firstOrNull()
            var merged = item
            if (gift == null) {
                if (item.isIs_gift) {
                    item.number = null
                    item.units = null
                    item.remark = null
                }
            } else if (gift.isIs_gift) {
                item.giftNumber = gift.giftNumber
                item.giftUnits = gift.giftUnits
                item.giftRemark = gift.giftRemark
            } else {
                gift.giftNumber = item.giftNumber
                gift.giftUnits = item.giftUnits
                gift.giftRemark = item.giftRemark
                merged = gift
            }
            if (merged.isIs_gift) merged.unique_id = null
            merged
        }
    }

    /**
     * 去结算
     */
    private fun checkout() {
        // When this condition holds, no request is sent: TestHelper.testCheckOutModel goes
        // straight to jumpConfirmOrder.
        if (com.orhanobut.logger.d.c) {
            jumpConfirmOrder(TestHelper.testCheckOutModel)
            return
        }
        // The request sends c as Admin/AdminCartOrder, a as checkout and only the skey in val.
        // handleCheckoutResponse reads the reply and, on success, passes the parsed model to
        // jumpConfirmOrder.
        LoadingDialog.show(context, null)
        val url = C.BaseUrl
        val obj = HashMap<String, Any>()
        obj["skey"] = AppConfig.skey
        val values = HashMap<String, Any>()
        values["c"] = "Admin/AdminCartOrder"
        values["a"] = "checkout"
        values["val"] = obj
        ZenviDexNet.doPostNoHandleError(context, object : NetworkCallback {
            override fun networkSuccess(method: Int, result: Any?) {
                handleCheckoutResponse(result, jumpConfirmOrder)
            }

            override fun networkFailure(method: Int, result: Any?) {
            }
        }, url, 2067, values)

    }

    /**
     * 跳转至下单页面
     */
    var jumpConfirmOrder: (MOnlineChekOutModel) -> Unit = {
        MOnLineConfirmOrderActivity.launch(this, customer!!, it)
    }

    /**
     * The view model comes straight from AndroidViewModelFactory.create, so each call makes a new
     * instance that is not tied to this activity's ViewModelStore.
     */
    private fun obserMCustomerViewModel() {
        customerViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(MCustomerViewModel::class.java)
        // Each customer value updates the page's choose view and any open popup, redraws the title
        // and reloads the cart, so every customer change ends with a server refresh.
        customerViewModel.customerLiveData.observe(this) {
            customer = it
            findViewById<MCustomChooseView>(R.id.mCustomChooseView).setData(customer, isOrderEdit)
            popupView?.customChooseView?.setData(customer, isOrderEdit)
            updateTitleViewData()
            refreshCartFromServer()
        }
    }

    /**
     * Sends clearAll to Admin/AdminCart and finishes whether the call succeeds or fails.
     */
    private fun clearGoodsAndExit() {
        LoadingDialog.show(context, null)
        val url = C.BaseUrl
        val obj = HashMap<String, Any>()
        obj["skey"] = AppConfig.skey
        val values = HashMap<String, Any>()
        values["c"] = "Admin/AdminCart"
        values["a"] = "clearAll"
        values["val"] = obj

        ZenviDexNet.doPostNoHandleError(context, object : NetworkCallback {
            override fun networkFailure(method: Int, result: Any?) {
                finish()
            }

            override fun networkSuccess(method: Int, result: Any?) {
                finish()
            }
        }, url, 2080, values)
    }

    /**
     * 不合法商品总数
     */

    private fun getErrorTotalSize(): Int {
        // Adds the server-reported errors to the entries in cartGroup.goodsList, counting missing
        // data as 0. For example, 2 errors and 3 entries give 5, shown as "有 5 种商品…".
        return (originCartData?.errors?.size ?: 0) + (cartGroup?.goodsList?.size ?: 0)
    }

    /**
     * 重新刷新购物车
     */
    private fun refreshCartFromServer() {
        // Shows the loading dialog and then calls the base refresh activity's
        // firstRefreshRequstServer; the presenter reports back through onCartGoodsLoaded or
        // onCartGoodsError.
        com.orhanobut.logger.d.b("refershGoodsListByServer")
        LoadingDialog.show(context, "")
        firstRefreshRequstServer()
    }

    /**
     * Reads the customer and, when present, the order to edit, whose mCustomer then overrides the
     * customer. The cached edit info is replaced only when that extra exists, so an intent without
     * it keeps any earlier edit state.
     */
    private fun getIntentData() {
        intent.getSerializableExtra(customIntentKey)?.let {
            customer = it as CommonMCustom
        }
        intent.getSerializableExtra(modifyOrderKey)?.let {
            OrderEditCartCache.pendingEditInfo = it as MOrderEditBaseInfo
            // pendingEditInfo holds the extra itself and currentEditInfo holds the result of
            // JsonUtils.copy of it. Deletions are applied to currentEditInfo, and checkUnsavedExit
            // compares the two as JSON.
            OrderEditCartCache.currentEditInfo = JsonUtils.copy(it) as MOrderEditBaseInfo
            if (modifyOrder != null) {
                customer = modifyOrder?.mCustomer
            }
        }
    }

    /**
     * The tips read originCartData and cartGroup, which showCartGoodsList fills before this runs;
     * the presenter then keeps data as its current cart.
     */
    private fun updateCartViews(data: MCartGoodsListData?) {
        updateErrorTips()
        findViewById<MOnlineCartBottomView>(R.id.cartBottomView).setCartData(data)
        listPresenter.currentCartGoodsListData = data
    }

    /**
     * Refills OrderEditCartCache from a new cart. Each server item goes through
     * MGoodsItem.converteGoodsItem, the copies become extraOptions, and the AbsGoodsOptionModel
     * ones are merged by mergeGoodsAndGiftAsOne into the option cache. clearCache runs before
     * cacheOptions so options from an earlier load do not remain. With null data, extraOptions
     * becomes null and the option cache ends up empty.
     */
    private fun updateCartGoodsState(value: MCartGoodsListData?) {
        val extraItems = value?.lists?.let { lists ->
            lists.forEach { item ->
                MGoodsItem.converteGoodsItem(item)
            }
            lists.map { JsonUtils.copy(it) as MOnlineCartGoodsItem }
        }
        OrderEditCartCache.extraOptions = extraItems
        val goodsList = extraItems?.filterIsInstance<AbsGoodsOptionModel>()
            ?.map { JsonUtils.copy(it) as AbsGoodsOptionModel } ?: ArrayList()
        OrderEditCartCache.clearCache()
        OrderEditCartCache.cacheOptions(ListUtils.toArrayList(mergeGoodsAndGiftAsOne(goodsList).toMutableList()))
    }

    /**
     * When getErrorTotalSize is positive, shows the invalid-goods bar and gives the refresh layout
     * a dimen_60_dip bottom margin. At zero, the bar is gone and the margin goes back to 0. The
     * params are assigned back to the layout so the new margin takes effect.
     */
    private fun updateErrorTips() {
        val size = getErrorTotalSize()
        val params = findViewById<SmartRefreshLayout>(R.id.refershLayout).layoutParams as ViewGroup.MarginLayoutParams
        if (size > 0) {
            findViewById<LinearLayout>(R.id.errorTipsView).visibility = View.VISIBLE
            params.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dimen_60_dip)
            findViewById<SmartRefreshLayout>(R.id.refershLayout).layoutParams = params
            val tips = "有 ${CommonUtil.roundBySystemNoZeroEnd(size.toString())} 种商品不符合下单要求，请处理后再提交。"
            findViewById<TextView>(R.id.invalidGoodsCount).text = tips
        } else {
            findViewById<LinearLayout>(R.id.errorTipsView).visibility = View.GONE
            params.bottomMargin = 0
            findViewById<SmartRefreshLayout>(R.id.refershLayout).layoutParams = params
        }
    }

    override fun getReplaceTitleBarResId(): Int = R.layout.common_base_title_view_single

    override fun enableLoadMore(): Boolean = false

    override fun getBaseAdapter(): BaseQuickAdapter<MOnlineCartGoodsItem, BaseViewHolder>? {
        return cartGoodsAdapter
    }

    override fun getRefershView(): SmartRefreshLayout? {
        return findViewById(R.id.refershLayout)
    }

    /**
     * Only pageId goes to the presenter, together with modifyOrder, which is null outside edit
     * mode.
     */
    override fun getServerDataByRefreshView(pageId: Int) {
        val paramMap = HashMap<String, Any?>()
        paramMap["pageId"] = pageId.toString()

        listPresenter.getCartGoodsList(context, paramMap, modifyOrder)
    }

    /**
     * Handles both server loads and add-goods events. Each gift records its own unique_id in
     * gift_unique_id, and every other item gets null. Both branches fill the list and the bottom
     * view; they differ only in whether the list or the empty-cart header is visible.
     */
    override fun onCartGoodsLoaded(value: MCartGoodsListData?) {
        // 赠品记录自身的唯一标识
        value?.lists?.forEach {
            it.gift_unique_id = if (it.isIs_gift) it.unique_id else null
        }
        loadFinish()
        if (cartHasData(value)) {
            setGoodsListVisibility(true)
            showCartGoodsList(value)
            updateCartViews(value)
        } else {
            setGoodsListVisibility(false)
            showCartGoodsList(value)
            updateCartViews(value)
        }
        updateTitleViewData()
    }

    /**
     * On failure only the refresh view is reset, and the list keeps the data from the last load.
     */
    override fun onCartGoodsError(value: Any?) {
        //网络失败处理
        resetRefershView()
    }

    override fun InjectActivity(commonConponent: CommonConponent?) {
        commonConponent?.inject(this)
    }

    /**
     * The EventBus registration here pairs with the unregister in onDestroy; intent data is read
     * before the layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        getIntentData()
        setContentView(R.layout.activity_m_on_line_order)
    }

    /**
     * Resets the shared OrderEditCartCache so that edit state does not outlive this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        OrderEditCartCache.reset()
        EventBus.getDefault().unregister(this)
    }

    /**
     * setIntent must come first so that getIntentData reads the new extras rather than the ones
     * the activity was created with.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        getIntentData()
    }

    /**
     * Each return to the screen reloads the cart when a customer is known.
     */
    override fun onResume() {
        super.onResume()
        if (customer != null) {
            refreshCartFromServer()
        }
    }

    override fun initData() {
        cartGroup = MOnLineCartGoodsListGroup()
    }

    /**
     * Wires every entry point: back, settings, search, scan, category, error bar, confirm and the
     * edit bar. Back goes through checkUnsavedExit, which returns true when it showed a dialog.
     */
    override fun initView() {
        super.initView()
        backView.setOnClickListener {
            if (checkUnsavedExit().not()) finish()
        }
        // Registered during view setup, since AndroidX requires the launcher to be registered
        // before the activity is started. When the table settings screen returns RESULT_OK, the
        // cart reloads, but only if the adapter already holds items.
        val registerForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && cartGoodsAdapter?.data.isNullOrEmpty().not()) {
                refreshCartFromServer()
            }
        }

        setRightIcon(R.drawable.icon_set_black) {
            registerForResult.launch(
                MTableConfigActivity.createIntentForTable(
                    context,
                    TableNameEnum.APP_ONLINE_GOODS_LIST.getTableName()
                )
            )
        }
        setTitleText(getString(R.string.string_title_online_order))
        val chooseView = findViewById<MCustomChooseView>(R.id.mCustomChooseView)
        initCustomChooseView(chooseView)
        obserMCustomerViewModel()

        addDragView()
        findViewById<ClearEditText>(R.id.searchGoodsEt).setOnClickListener {
            if (verifyCustomer()) {
                MOnLineGoodsSearchActivity.start(context, customer, 1)
            }
        }

        // Tapping the title opens the customer popup, anchored to titleParentView.
        titleView.setOnClickListener {
            showCustomerPop(titleParentView)
        }
        findViewById<TextView>(R.id.chooseCategoryTv).setOnClickListener { openCategory() }
        findViewById<LinearLayout>(R.id.chooseGoodsLl).setOnClickListener { openCategory() }
        findViewById<TextView>(R.id.scanQrCodeTv).setOnClickListener {
            if (verifyCustomer()) {
                MScanNewActivity.start(this, customer)
            }
        }
        findViewById<LinearLayout>(R.id.errorTipsView).setOnClickListener {
            openUnableGoodsList()
        }
        // Submission is blocked while any goods are invalid. For example, 1 error brings up a
        // dialog whose confirm opens the invalid-goods list. With no errors, edit mode submits
        // through the presenter and a normal cart goes to checkout.
        findViewById<MOnlineCartBottomView>(R.id.cartBottomView).setOnConfirmListener {
            // 检查不合法商品
            val errorSize = getErrorTotalSize()
            if (errorSize > 0) {
                DHBDialogNew.Build(this)
                    .setMessage("有 ${CommonUtil.roundBySystemNoZeroEnd(errorSize.toString())} 种商品不符合下单要求，请处理后再提交")
                    .setConfirmText("去处理").setListener(object : DHBDialogNew.OnDialogListener {
                        override fun onConfirm() {
                            openUnableGoodsList()
                        }
                    }).build().showDialog()
            } else {
                //正常提交结算
                if (isOrderEdit) {
                    listPresenter.submitOrderGoodsEdit()
                } else {
                    checkout()
                }
            }
        }
        initModifyOrderView()
    }

    /**
     * A new popup is built on every tap. Its choose view is bound with initCustomChooseView inside
     * the callback object given to the builder, and the popup is kept in popupView so that
     * customer updates reach it.
     */
    private fun showCustomerPop(anchorView: View) {
        val newPopupView = CustomerChoosePop(context)
        XPopup.Builder(context)
            .F(anchorView)
            .f0(true)
            .t0(object : i() {
                override fun a(popupView: BasePopupView?) {
                    super.a(popupView)
                    val customChooseView: MCustomChooseView = newPopupView.customChooseView
                    initCustomChooseView(customChooseView)
                }
            })
            .r(newPopupView).apply {
                popupView = this as CustomerChoosePop
            }.S()
    }

    /**
     * Confirming reloads the cart from the server.
     */
    private fun showErrorGoodsDialog(msg: String?) {
        DHBDialogNew.Build(this)
            .setMessage(msg ?: "")
            .setConfirmText("去处理").setListener(object : DHBDialogNew.OnDialogListener {
                override fun onConfirm() {
                    refreshCartFromServer()
                }
            }).build().showDialog()
    }

    /**
     * originCartData is set before anything else reads it. The adapter is created once with a
     * DHBLinearLayoutManager; later loads clear and refill its data list and call
     * notifyDataSetChanged.
     */
    private fun showCartGoodsList(value: MCartGoodsListData?) {
        originCartData = value
        val list = cartGroup!!.buildGoodsList(value)
         updateCartGoodsState(value)
        if (cartGoodsAdapter == null) {
            findViewById<RecyclerView>(R.id.goodsList).layoutManager = DHBLinearLayoutManager(context)
            cartGoodsAdapter = MOnLineCartAdapter(this, cartGroup, list)
            findViewById<RecyclerView>(R.id.goodsList).adapter = cartGoodsAdapter
        } else {
            cartGoodsAdapter?.data?.clear()
            cartGoodsAdapter?.data?.addAll(list)
            cartGoodsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Switches between two states: the goods list with the bottom bar and drag shortcut, or the
     * empty-cart header. The hidden side is set to INVISIBLE, so it keeps its space in the layout.
     */
    private fun setGoodsListVisibility(isShowGoodsList: Boolean) {
        if (isShowGoodsList) {
            findViewById<SmartRefreshLayout>(R.id.refershLayout).visibility = View.VISIBLE
            findViewById<MOnlineCartBottomView>(R.id.cartBottomView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.headerView).visibility = View.INVISIBLE
            dragView?.setDragViewVisible(true)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refershLayout).visibility = View.INVISIBLE
            findViewById<MOnlineCartBottomView>(R.id.cartBottomView).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.headerView).visibility = View.VISIBLE
            dragView?.setDragViewVisible(false)
        }
    }

    /**
     * The title has three states. When edit info is present, it shows that info's customer name
     * with tag_bjdd or tag_hz, depending on isOrderEdit. Otherwise a non-empty cart shows the
     * customer name with tag_kd, and an empty cart shows the default title with no icons. With a
     * non-empty cart but no customer, the title is left unchanged.
     */
    private fun updateTitleViewData() {
        titleView.setCompoundDrawablePadding(resources.getDimension(R.dimen.dimen_10_dip).toInt())
        modifyOrder?.let {
            val drawIcon = if (it.isOrderEdit) R.drawable.tag_bjdd else R.drawable.tag_hz
            titleView.text = it.mCustomer?.client_name
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawIcon, 0, R.drawable.arrow_unfold, 0)
        } ?: if (cartHasData(originCartData)) {
            customer?.let {
                titleView.text = it.client_name
                titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_kd, 0, R.drawable.arrow_unfold, 0)
            }
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            titleView.setText(R.string.string_title_online_order)
        }
    }

    /**
     * An empty or missing client_id shows the m_client_tips toast, and callers go on only when
     * this returns true.
     */
    private fun verifyCustomer(): Boolean = if (TextUtils.isEmpty(customer?.client_id)) {
        ToastUtil.show(AppConfig.getString(R.string.m_client_tips))
        false
    } else true

    /**
     * A successful response with no custom_type is parsed into a checkout model; if
     * parsing fails, a data-error toast is shown. With a custom_type, the two known goods-problem
     * types show a dialog that reloads the cart on confirm, and any other type shows the server
     * message or a default text.
     */
    private fun handleCheckoutResponse(data: Any?, callback: (MOnlineChekOutModel) -> Unit) {
        val result = data.toString()
        val isSuccess = JsonUtils.isResponseSuccess(result)
        // custom_type is read from data.custom_type; when it is present, the reply takes the
        // failure path even if it is marked successful.
        val customType = JsonUtils.getJsonString(result, "data", "custom_type")
        if (isSuccess && customType.isNullOrEmpty()) {
            try {
                val model = JsonUtils.fromJson(result, MOnlineChekOutModel::class.java) as MOnlineChekOutModel
                callback(model)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.show(AppConfig.getString(R.string.shujucuowu_jmv))
            }
        } else {
            val errorMessage = JsonUtils.getJsonString(result, "message").takeIf { !it.isNullOrEmpty() } ?: "提交失败，请检查商品"
            val customMessage = JsonUtils.getJsonString(result, "data", "custom_message")
            // Both known custom types take the same path: the state is reset and the dialog shows
            // data.custom_message.
            if (!StringUtils.isEmpty(customType) && customType == "app_manager_cart_has_exception_goods") {
                resetErrorState()
                showErrorGoodsDialog(customMessage)
            } else if (!StringUtils.isEmpty(customType) && customType == "app_manager_cart_has_invalid_goods") {
                resetErrorState()
                showErrorGoodsDialog(customMessage)
            } else {
                resetErrorState()
                ToastUtil.show(errorMessage)
            }
        }
    }

    private fun resetErrorState() {

    }

    private fun openUnableGoodsList() {
        // Passes the group's unableList and goodsList to MUnableCartGoodsActivity; nothing happens
        // before initData has created cartGroup.
        cartGroup?.let { MUnableCartGoodsActivity.start(this, MUnableCartGoodsModel(it.unableList, it.goodsList)) }
    }

    /**
     * 绑定客户与业务员的选择事件
     */
    private fun initCustomChooseView(mCustomChooseView: MCustomChooseView) {
        // Binds a choose view, either the one on the page or the one in the popup. Customer and
        // staff picks only push a new value into customerViewModel; its observer then updates the
        // views and reloads the cart.
        mCustomChooseView.setData(customer, isOrderEdit)
            .setOnCustomerClickListener {
                // In edit mode the customer stays fixed to the order's customer.
                if (isOrderEdit) return@setOnCustomerClickListener
                val hasData = cartHasData(originCartData)
                val intent = Intent(context, MOnLineCustomerChooseActivity::class.java).apply {
                    putExtra(MOnLineCustomerChooseActivity.SELECT_CLIENT_ID_EXTRA, customer?.client_id)
                        .putExtra(MOnLineCustomerChooseActivity.CART_HAS_DATA_EXTRA, hasData)
                }
                startActivityForResultWithCallback(intent) { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        // On RESULT_OK, the result must carry extras holding a CommonMCustom under
                        // OUT_INTENT_SELECT_CUSTOM.
                        data!!.extras!!.let {
                            val customer =
                                it.getSerializable(MOnLineCustomerChooseActivity.OUT_INTENT_SELECT_CUSTOM) as CommonMCustom
                            customerViewModel.updateCustomer(customer)
                        }
                    }
                }
            }
            .setOnStaffClickListener {
                // Staff can be changed only outside edit mode and only by users who are not
                // salesmen. A client_id is then required, and without one the customer tip is
                // shown instead.
                if (isOrderEdit.not() && ConfigHelper.isSalesMan().not()) {
                    if (!customer?.client_id.isNullOrEmpty()) {
                        val intent = Intent(context, MOnLineStaffChooseActivity::class.java).apply {
                            putExtra(MOnLineStaffChooseActivity.clientIdExtra, customer?.client_id)
                                .putExtra(MOnLineStaffChooseActivity.staffIdExtra, customer?.default_staff_id)
                        }
                        startActivityForResultWithCallback(intent) { resultCode, data ->
                            if (resultCode == Activity.RESULT_OK) {
                                data!!.extras!!.let {
                                    val bean =
                                        it.getSerializable(MOnLineStaffChooseActivity.staffResultExtra) as MOnLineStaffItemModel
                                    // The chosen staff is written onto the current customer
                                    // object, which is then posted again, and the observer's
                                    // reload follows.
                                    customer?.apply {
                                        default_staff_id = bean.staff_id
                                        default_staff_name = bean.staff_name
                                        customerViewModel.updateCustomer(this)
                                    }
                                }
                            }
                        }
                    } else ToastUtil.show(AppConfig.getString(R.string.m_client_tips))
                }
            }
    }

    /**
     * Back goes ahead only when checkUnsavedExit showed no dialog.
     */
    override fun onBackPressed() {
        if (checkUnsavedExit().not()) super.onBackPressed()
    }

    /**
     * Returns true when it showed the confirm dialog. In edit mode, unsaved means modifyOrder and
     * modifyOrderOri differ as JSON; for example, a deletion handled by onMEventDeleteGoodsCart
     * makes them differ. In cart mode any cart data counts, and confirming clears the server cart
     * before finishing.
     */
    private fun checkUnsavedExit(): Boolean {
        val orderEdit = isOrderEdit
        val needClear = if (orderEdit) {
            JsonUtils.toJson(modifyOrder) != JsonUtils.toJson(modifyOrderOri)
        } else {
            cartHasData(originCartData)
        }
        if (needClear) {
            DHBDialogNew.Build(this).setMessage("当前页面的数据未保存，确定要退出吗？").setListener(object : DHBDialogNew.OnDialogListener {
                override fun onConfirm() {
                    if (orderEdit) finish() else clearGoodsAndExit()
                }
            }).build().showDialog()
        }
        return needClear
    }

    /**
     * The edit bar is shown only in edit mode, with the order number. The cancel button's text
     * depends on the info's isOrderEdit flag, and cancelling goes through checkUnsavedExit.
     */
    private fun initModifyOrderView() {
        updateTitleViewData()
        findViewById<ShapeLinearLayout>(R.id.llOrderEdit).visibility = if (isOrderEdit) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvOrderNum).text = modifyOrder?.order?.orders_num ?: ""
        findViewById<ShapeTextView>(R.id.tvCancelEdit).setText(if (modifyOrder?.isOrderEdit == true)
            R.string.cancel_edit else R.string.cancel_apporval)
        findViewById<ShapeTextView>(R.id.tvCancelEdit).setOnClickListener {
            if (checkUnsavedExit().not()) finish()
        }
    }

    /**
     * Reloads the whole cart view when the data sets is_update_lists, when edit info exists, or
     * when the event sets updateCartList. Otherwise only the errors in originCartData are replaced
     * in place, before updateCartViews runs, so getErrorTotalSize counts the new errors while the
     * shown goods list stays as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMEventAddGoodsCart(event: MEventAddGoodsCartReturn?) {
        event?.data?.let {
            if (it.is_update_lists || OrderEditCartCache.hasEditInfo() || event.updateCartList) {
                onCartGoodsLoaded(it)
            } else {
                originCartData?.errors?.apply {
                    clear()
                    addAll(it.errors.orEmpty())
                }
                updateCartViews(it)
            }
        } ?: Unit
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMEventDeleteGoodsCart(event: MEventRefershCart) {
        com.orhanobut.logger.d.b("CartUpdate", "收到删除商品事件")
        // An empty or null del list returns before the reload. Each deleted item is removed from
        // the edited order: gifts from giftlist and other items from orderslist. Items match on
        // unique_id against orders_list_id or, when there is no unique_id, on goods_id and
        // price_id. Outside edit mode only the reload below runs.
        val deleteList = event.del
        if (deleteList.isNullOrEmpty()) return
        modifyOrder?.goods?.let {
            deleteList.forEach { item ->
                if (item.isIs_gift) {
                    it.giftlist.removeAll { gift ->
                        item.unique_id?.let { id -> gift.orders_list_id == id } ?: (gift.goods_id == item.goods_id && gift.price_id == item.price_id)
                    }
                } else {
                    it.orderslist
                        .removeAll { goods ->
                            item.unique_id?.let { id -> goods.orders_list_id == id } ?: (goods.goods_id == item.goods_id && goods.price_id == item.price_id)
                        }
                }
            }
        }
        refreshCartFromServer()
    }

}
