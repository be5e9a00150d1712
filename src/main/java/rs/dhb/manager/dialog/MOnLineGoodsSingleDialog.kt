/*
 * A goods dialog for one item in an online order: it puts a header view above the content it
 * inherits, lists the parts of a combined (group) goods, and sends the chosen option to the cart
 * on confirm. initView runs the parent's setup, inserts the header, pins the dialog to the top
 * with a scrolling middle, then shows or hides the combined-goods section. That section's expanded
 * state is saved in preferences, so it carries over to later dialogs. setCartItems and
 * setCombineGoodsList must be called before initView runs, because the cart flags and the list
 * section read those fields.
 */
package rs.dhb.manager.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.event.MEventAddGoodsCartReturn
import app.goods.columns.GoodsColumnCache
import com.facebook.drawee.view.SimpleDraweeView
import com.lxj.xpopup.util.h
import com.rs.dhb.R
import com.rs.dhb.base.app.AppConfig
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.goods.model.GoodsOrder
import com.rs.dhb.goods.model.GroupGoodsItem
import com.rs.dhb.goods.model.NOptions
import com.rs.dhb.goods.model.NOptionsResult
import com.rs.dhb.tools.okhttp.response.LastPurchaseRecordResp
import com.rs.dhb.utils.CommonUtil
import com.zenvidex.dhbplugin.util.PreferenceUtils
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import rs.dhb.manager.Utils.CartSyncManager
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.business.common.adapter.MDetailFieldsAdapter
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter
import rs.dhb.manager.goods.model.MGoodsRequest
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.view.MOnLineGoodsHeaderView

class MOnLineGoodsSingleDialog(context: Context,option: NOptions,goodsOrder: GoodsOrder,dfltOption : NOptionsResult.FirstOption?, resp: LastPurchaseRecordResp? = null) :
    MOnLineGoodsMulteUpdatePriceDialog(context, option,dfltOption) {



    /**
     * The existing cart entries for this goods and for its gift. Null means that line is not in
     * the cart yet, which decides both cartAdd and forceUpdateCart in performConfirm.
     */
    private var cartAddItem: MOnlineCartGoodsItem? = null
    private var cartGiftItem: MOnlineCartGoodsItem? = null


    /**
     * Parts of a combined goods. When this is null or empty, the whole combined-goods section is
     * hidden.
     */
    private var combineGoodsList: List<GroupGoodsItem>? = null

    private var goodsOrder: GoodsOrder = goodsOrder
    private val goodsAddHelper = CartSyncManager()
    var mPurchaseRecord: LastPurchaseRecordResp? = resp

    /**
     * Read once when the dialog is built. After that, only toggleCombineGoodsExpansion changes it,
     * and it writes the new value back under the same key.
     */
    private var isCombineGoodsExpanded = PreferenceUtils.getBoolean(context, "combine_goods_expand_state")
    // 设置组合商品子项的 RecyclerView 列表
    private fun setupGroupGoodsSubFieldsList(recyclerView: RecyclerView, item: GroupGoodsItem) {
        val columns = GoodsColumnCache.buildNestedColumns(item, true)
        // The layout manager and adapter are reused when a row is bound again, so only the column
        // data is replaced.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }


        val adapter : NestedColumnsAdapter = if (recyclerView.adapter == null) {
            MDetailFieldsAdapter(Gravity.START).apply {
                textSizeRes = R.dimen.dimen_26_dip
            }.also {
                recyclerView.adapter = it
            }
        }
        else {
            recyclerView.adapter as NestedColumnsAdapter
        }
        adapter.setNewData(columns)


        // A part with no nested columns gets no empty list area.
        recyclerView.visibility = if (columns.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun toggleCombineGoodsExpansion() {
        // The state is flipped, then saved, then applied to the views, so the saved value always
        // matches what is shown.
        isCombineGoodsExpanded = !isCombineGoodsExpanded
        PreferenceUtils.putBoolean(context, "combine_goods_expand_state", isCombineGoodsExpanded)
        updateCombineGoodsView()

    }





    private fun updateCombineGoodsView() {
        // When the section is open, the label offers to collapse it; when it is closed, the label
        // offers to expand it.
        val toggleViewRes = if (isCombineGoodsExpanded) R.string.shouqi_mhs else R.string.zhankai_nxd

        findViewById<TextView>(R.id.tvCombineGoodsToggle).text = context.getString(toggleViewRes)
        findViewById<LinearLayout>(R.id.llCombineGoodsContainer).visibility =
            if (isCombineGoodsExpanded) View.VISIBLE else View.GONE
    }

    private fun bindCombineGoodsItemData(itemView: View, item: GroupGoodsItem) {
        val tvGoodsIndex = itemView.findViewById<TextView>(R.id.tvGoodsIndex)
        val ivGoodsImage = itemView.findViewById<SimpleDraweeView>(R.id.ivGoodsImage)
        val tvGoodsName = itemView.findViewById<TextView>(R.id.tvGoodsName)
        val recyclerFields = itemView.findViewById<RecyclerView>(R.id.recyclerFields)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val tvUnit = itemView.findViewById<TextView>(R.id.tvUnit)
        val tvQuantity = itemView.findViewById<TextView>(R.id.tvQuantity)

        // 设置序号 (从1开始)
        val index = combineGoodsList?.indexOf(item) ?: 0
        tvGoodsIndex.text = "${index + 1}"

        // 设置商品名称
        tvGoodsName.text = item.goods_name ?: ""

        // 设置子项字段列表
        setupGroupGoodsSubFieldsList(recyclerFields, item)

        // 设置价格
        val price = item.whole_price ?: "0.00"
        tvPrice.text = CommonUtil.getSpanPrice(price,R.dimen.dimen_26_dip)

        // 设置单位
        tvUnit.text = " / ${item.unit_name ?: ""}"

        // 设置数量
        val quantity = "${item.number ?: "0"}${item.unit_name ?: ""}"
        tvQuantity.text = quantity

        // A null or empty picture shows the placeholder image.
        if (item.goods_picture.isNullOrEmpty()) {
            ivGoodsImage.setImageResource(R.drawable.placeholder)
        } else {
            ivGoodsImage.setImageURI(item.goods_picture)
        }
    }

    private fun bindContentViewData(): View {
        val headerView = MOnLineGoodsHeaderView(context)
        headerView.bindData(goodsOrder,mOption,mPurchaseRecord)
        // This runs after the header is bound, as part of the same initView step.
        setContentViewHeight()
        return headerView
    }

    protected fun setContentViewHeight() {
        dialogView.gravity = Gravity.TOP
        // The top margin is the result of h.A(hostWindow) plus the goods_dialog_margin_top
        // dimension.
        val marginTop = h.A(hostWindow) + resources.getDimensionPixelSize(R.dimen.goods_dialog_margin_top)
        val layoutParams = dialogView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = marginTop
        dialogView.layoutParams = layoutParams

        // 设置ScrollView自适应剩余高度
        val scrollParams = scrollView.layoutParams as LinearLayout.LayoutParams
        // Height 0 with weight 1 makes the ScrollView fill whatever vertical space the other
        // children leave.
        scrollParams.height = 0
        scrollParams.weight = 1f
        scrollView.layoutParams = scrollParams
    }

    override fun initView() {
        super.initView()
        val headerView = bindContentViewData()
        // Index 0 places the header above the content views the parent has already added.
        contentView.addView(headerView,0)
        initCombineGoodsView()

    }

    /**
     *	初始化组合商品视图
     */
    private fun initCombineGoodsView() {
        // With no parts, the section is hidden and no click listener is attached.
        if (combineGoodsList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llCombineGoodsList).visibility = View.GONE
            return
        }

        findViewById<LinearLayout>(R.id.llCombineGoodsList).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llCombineGoodsHeader).visibility = View.VISIBLE
        findViewById<View>(R.id.vCombineGoodsDivider).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.llCombineGoodsHeader).setOnClickListener {
            toggleCombineGoodsExpansion()
        }

        // The saved expanded state is applied before the rows are added.
        updateCombineGoodsView()

        populateCombineGoodsData()
    }

    /**
     * Returns true only if the goods or gift already has a cart entry and every positive quantity
     * has its matching entry. For example, number 2 with cartAddItem set and giftNumber 0 gives
     * true. Number 2 with cartAddItem null gives false. If both entries are null, the result is
     * false.
     */
    private fun isCartAdd(option: NOptions) : Boolean{
        if (cartAddItem == null && cartGiftItem == null) {
            return false
        }

        val isGoodsAdd = NumberFormatUtils.toDouble(option.number).toDouble() > 0
        if (isGoodsAdd && cartAddItem == null ) {
            return false
        }

        val isGiftAdd = NumberFormatUtils.toDouble(option.giftNumber).toDouble() > 0
        if (isGiftAdd && cartGiftItem == null ) {
            return false
        }

        return true
    }


    private fun populateCombineGoodsData() {
        if (combineGoodsList.isNullOrEmpty()) return

        val containerView = findViewById<LinearLayout>(R.id.llCombineGoodsContainer)
        // Old rows are cleared, so calling this again does not add duplicate rows.
        containerView.removeAllViews()

        combineGoodsList?.forEach { item ->
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_combine_goods, findViewById(R.id.llCombineGoodsContainer), false)

            bindCombineGoodsItemData(itemView, item)

            findViewById<LinearLayout>(R.id.llCombineGoodsContainer).addView(itemView)
        }
    }

    override fun performConfirm() {
        var canAdd = mOption.canAddToServer()
        // An option that fails canAddToServer shows a tip and sends nothing.
        if (!canAdd) {
            var tips = AppConfig.getString(R.string.string_add_goods_empty)
            showTips(tips)
            return
        }
        var items: ArrayList<AbsGoodsOptionModel> = ArrayList()
        items.add(mOption)

        var request = MGoodsRequest()
        request.context = context
        request.showLoading = true
        request.goodsItems = items
        // For example, if neither entry exists and number is 1, cartAdd is false and
        // forceUpdateCart is true.
        request.cartAdd = isCartAdd(mOption)
        request.forceUpdateCart = isCartNewGoodsOrGift(mOption)

        request.listener = object : OrderEditCartCache.CartListener{
            // After the cart reports a change, the listener gets the option, the dialog closes,
            // and then goods with zero quantity are removed using the same request and the
            // returned result.
            override fun onChanged(addRet: MEventAddGoodsCartReturn) {
                mListener?.onConfirm(mOption)
                dismiss()
                goodsAddHelper.removeZeroQuantityGoods(request,addRet)
            }
        }
        goodsAddHelper.addGoodsToCart(request)
    }

    /**
     * True when a positive goods or gift quantity has no cart entry yet. For example, cartGiftItem
     * null with giftNumber "1" gives true, even if the goods itself is already in the cart.
     */
    fun  isCartNewGoodsOrGift(option: NOptions): Boolean {
            // cartAddItem 是否为空代表购物车是否存在当前商品，说明当前商品为新加入购物车的商品

            val isGoodsNew = (cartAddItem == null) && NumberFormatUtils.toDouble(option.number).toDouble() > 0;//新商品
            val isGiftNew = ((cartGiftItem == null) && (NumberFormatUtils.toDouble(option.giftNumber)).toDouble() > 0)//新赠品
            return (isGoodsNew || isGiftNew);

    }

     /**
      * The entries can be null; each null makes the matching quantity count as new in the two
      * checks.
      */
     fun setCartItems(cartAddItem: MOnlineCartGoodsItem?, cartGiftItem: MOnlineCartGoodsItem?){
        this.cartAddItem = cartAddItem
        this.cartGiftItem = cartGiftItem
    }

    fun setCombineGoodsList(combineGoodsList: List<GroupGoodsItem>?) {
        this.combineGoodsList = combineGoodsList
    }

}
