/*
 * Handles the shared per-row behaviour of the online cart list: remark editing, price and unit
 * display, the helper quantity text, the promotion label, image preview, the swipe menu and the
 * plus/minus/option quantity input. Each row is either a normal line or a gift line, and almost
 * every read and write branches on isIs_gift to pick number or giftNumber, remark or giftRemark,
 * and the units field. A quantity change is written into the item first and then sent through
 * CartSyncManager by addToCart. When the count that comes back is zero, the item is broadcast
 * through postDeleteEvent. Deletions start in the operation presenter and end in that same event,
 * and subclasses can override postDeleteEvent, onAddResult and bindGoodsImage.
 */
package app.cart.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cart.event.MEventAddGoodsCartReturn
import app.cart.event.MEventRefershCart
import app.goods.units.UnitConverter
import app.ui.dialog.DialogFactory
import com.chad.library.adapter.base.BaseViewHolder
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.rs.dhb.R
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.goods.model.NOptions
import com.rs.dhb.utils.AppUtils
import com.rs.dhb.utils.CommonPreviewHelper
import com.rs.dhb.utils.GoodsImageLoader
import com.rs.dhb.view.ListAddView
import com.rs.dhb.view.MOnlineListAddView
import com.rs.dhb.web.js.ResultCallback
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zenvidex.dhbplugin.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import rs.dhb.manager.Utils.CartSyncManager
import rs.dhb.manager.Utils.GoodsOptionPresenter
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MGoodsRequest
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.goods.present.MOnLineCartOperationPersent
import rs.dhb.manager.view.DHBDialogNew
import rs.dhb.manager.view.MCartPriceTextView
import rs.dhb.manager.view.MCartRemarkAndDeleteView

/** 购物车商品公共逻辑助手：备注、价格展示、加减号等 */
open class CartGoodsHelper(var adapter: MOnLineCartAdapter) {
    

    /**
     * Used only to build the remark dialog; the bind methods take a BaseViewHolder parameter also
     * called helper, which hides this field inside them.
     */
    var helper: DialogFactory = DialogFactory()

    /**
     * Sends the remark and delete requests; the local item or list changes only inside its
     * completion callbacks.
     */
    var operationPresenter: MOnLineCartOperationPersent =
        MOnLineCartOperationPersent()

    var priceHelper: GoodsOptionPresenter? = null
    var cartHelper: CartSyncManager? = null

    /**
     * priceHelper is built from the adapter's context when the helper is constructed, and
     * cartHelper is set here too, so both are non-null after construction even though they are
     * declared nullable.
     */
    init {
        priceHelper = GoodsOptionPresenter(adapter.getAdapterContext())
        cartHelper = CartSyncManager()
    }

    /**
     * Writes to the gift or normal remark field, matching the item's side, then refreshes the
     * whole list so bindRemark redraws the text.
     */
    private fun applyRemark(item: MOnlineCartGoodsItem?, newRemark: String) {
        if (item?.isIs_gift == true) {
            item?.giftRemark = newRemark
        }else {
            item?.remark = newRemark
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The dialog is prefilled with the remark of the tapped side, and the new text reaches the
     * item only when the presenter invokes its completion lambda.
     */
    private fun showRemarkDialog(context: Context, item: MOnlineCartGoodsItem) {
        val existing = if (item?.isIs_gift == true) item?.giftRemark else item?.remark
        helper.createDialog().showRemarkDialog(context, existing) { reMark ->
            operationPresenter.requestAddReMark(
                context,
                item,
                reMark,
                item?.unique_id
            ) {
                applyRemark(item, reMark)
            }
        }
    }

    /** 根据商品找到配对的普通项与赠品项（若存在） */
    private fun findPairedItems(item: MOnlineCartGoodsItem): Pair<MOnlineCartGoodsItem?, MOnlineCartGoodsItem?> {
        // Returns the pair ordered as (normal, gift), whichever side was tapped. Example: tapping
        // a gift with goods_id "g" and price_id "p" gives (the first non-gift row with "g"/"p" or
        // null, the tapped gift).
        val goodsId = item.goods_id
        val priceId = item.price_id
        // If either id is null or empty, no pairing is tried and the option dialog receives two
        // nulls.
        if (goodsId.isNullOrEmpty() || priceId.isNullOrEmpty()) return Pair(null, null)
        if (item.isIs_gift) {
            val data = adapter.getCartList()
            // Only the first match is taken; a null cart list also yields null for the partner.
            val normal = data?.firstOrNull { !it.isIs_gift && it.goods_id == goodsId && it.price_id == priceId }
            return Pair(normal, item)
        } else {
            val data = adapter.getCartList()
            val gift = data?.firstOrNull { it.isIs_gift && it.goods_id == goodsId && it.price_id == priceId }
            return Pair(item, gift)
        }
    }

    /**
     * Stores the count on the field for the item's side, the same field that getItemNumber reads
     * back.
     */
    fun setItemNumber(number: String, item: MOnlineCartGoodsItem) {
        if (item.isIs_gift) {
            item.giftNumber = number
        } else {
            item.number = number
        }
    }

    /**
     * 添加商品到购物车
     */
    protected fun addToCart(
        item: MOnlineCartGoodsItem
    ) {
        // The request takes a list of option models, so the single item is wrapped; the item
        // itself is what goes in, not a copy.
        val goodsItemList: ArrayList<AbsGoodsOptionModel> = ArrayList()
        goodsItemList.add(item)
        val model = MGoodsRequest().apply {
            setContext(adapter.getAdapterContext())
            setGoodsItems(goodsItemList)
            // Marks the request as a cart addition with a loading indicator; the count already on
            // the item is what gets synced.
            setShowLoading(true)
            setCartAdd(true)
            setListener(object : OrderEditCartCache.CartListener {
                // Each sync result is routed to onAddResult, which is the point subclasses hook
                // into.
                override fun onChanged(addRet: MEventAddGoodsCartReturn) {
                    onAddResult(item, addRet)

                }

            })
        }
        cartHelper?.addGoodsToCart(model)
    }

    /**
     * Default handling only removes a row whose count is zero; an override that skips super loses
     * that removal.
     */
    open fun onAddResult(item: MOnlineCartGoodsItem, addRet: MEventAddGoodsCartReturn) {
        removeIfZeroNumber(item)
    }

    private fun removeIfZeroNumber(item: MOnlineCartGoodsItem) {
        // Example: a number of "0" parses to 0.0 and posts a delete event, while "1.5" leaves the
        // row in place.
        val num = NumberFormatUtils.toDouble(if (item.isIs_gift) item.giftNumber else item.number)
        if (num == 0.0) {
            postDeleteEvent(mutableListOf(item))
        }
    }

    private fun removeZeroOptions(
        normal: MOnlineCartGoodsItem?,
        gift: MOnlineCartGoodsItem?,
        selected: NOptions
    ) {
        // The normal and gift rows are checked against the chosen option separately, so one event
        // can carry both rows when both counts are zero.
        val list = mutableListOf<MOnlineCartGoodsItem>()
        if (normal != null && NumberFormatUtils.toDouble(selected?.number) == 0.0) list.add(normal)
        if (gift != null && NumberFormatUtils.toDouble(selected?.giftNumber) == 0.0) list.add(gift)
        if (list.isNotEmpty()) {
            postDeleteEvent(list)
        }
    }

    /** 右侧更多按钮点击时操作滑动菜单 */
    fun bindSwipeLayout(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        // A click on the ellipsis icon is forwarded to this row's swipe layout.
        val swipeLayout: SwipeMenuLayout = helper.getView<SwipeMenuLayout>(R.id.swipeLayout)

        helper.setOnClickListener(R.id.ellipsisIv, {
            swipeLayout.n()
        })

    }

    /** 加载商品图片并支持预览 */
    open fun bindGoodsImage(helper: BaseViewHolder, goodsItem: MOnlineCartGoodsItem) {
        // The preview and the loader use the same goods_picture value, so a tap shows the image
        // the row displays.
        val context = helper.getConvertView().context
        val goodsImgV = helper.getView<ImageView>(com.rs.maitengtiyu.com.R.id.goodsImgV)
        goodsImgV.setOnClickListener({
            CommonPreviewHelper.preview(goodsImgV, goodsItem.goods_picture)
        })
        GoodsImageLoader.load(context, goodsImgV, goodsItem.goods_picture)
    }

    /** 展示商品促销信息，没有时隐藏 */
    fun bindPromotionInfo(helper: BaseViewHolder, item: MOnlineCartGoodsItem?) {
        // Rows whose layout lacks this view are skipped.
        val tvPromotionInfo = helper.getView<TextView>(R.id.tvPromotionInfo)
                ?: return
        // The label is looked up in the cart cache by unique_id; a null or empty result hides the
        // view.
        val labelText = OrderEditCartCache.findPromotionLabelById(item?.unique_id)
        if (labelText.isNullOrEmpty()) {
            tvPromotionInfo.visibility = View.GONE
        } else {
            tvPromotionInfo.visibility = View.VISIBLE
            tvPromotionInfo.text = labelText
        }
    }

    /** 将当前数量按绑定的封装与辅助单位换算展示 */
    protected fun bindHelpNum(helper: BaseViewHolder?, item: MOnlineCartGoodsItem) {
        // With a null holder nothing is bound.
        val tvHelpNum = helper?.getView<TextView>(R.id.tvHelpNum) ?:
            return
        val currentNum = getItemNumber(item)
        // Gift rows convert with buy_units and normal rows with units, together with that side's
        // current count.
        val unitsName = if (item.isIs_gift) item.buy_units else item.units
        val display = UnitConverter.getHelperQuantityText(item, currentNum, unitsName)
        // An empty conversion hides the line rather than showing a blank.
        if (display.length > 0) {
            tvHelpNum.text = display
            tvHelpNum.visibility = View.VISIBLE
        } else {
            tvHelpNum.visibility = View.GONE
        }
    }

    /** 展示价格和单位 */
    protected fun bindPriceAndUnits(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        // Example: a unitName of "箱" is shown as " / 箱" next to the price.
        helper.getView<MCartPriceTextView>(com.rs.maitengtiyu.com.R.id.priceTv)
            .setText(item.managerViewShowPrice)
        helper.getView<TextView>(R.id.unitsTv).text = " / " + item.unitName
    }

    /** 监听备注与删除点击事件 */
    fun bindRemarkAndDelete(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        val context = helper.getConvertView().context
        // Delete asks for confirmation using the adapter's context, then deletes with the row
        // view's context.
        helper.getView<MCartRemarkAndDeleteView>(R.id.remarkAndDeleteView)
            .setOnRemarkAndDeleteViewClickListener(object : MCartRemarkAndDeleteView.OnRemarkAndDeleteViewClickListener {
                override fun onDeleteClick() {
                    DHBDialogNew.Build(adapter.getAdapterContext()).setMessage("确定删除商品？")
                        .setListener(object : DHBDialogNew.OnDialogListener {
                            override fun onConfirm() {
                                deleteSingle(item, context)
                            }

                        })

                        .build()
                        .show()
                }

                override fun onRemarkClick() {
                    showRemarkDialog(context, item)
                }

            })
    }

    protected fun bindRemark(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        val remarkTv = helper.getView<TextView>(R.id.remarkTv)
        // Gift rows show giftRemark; a non-empty remark is shown with the "备注：" prefix.
        val remark = if (item.isIs_gift) item.giftRemark else item.remark
        if (!TextUtils.isEmpty(remark)) {
            remarkTv.text = "备注：" + remark
            remarkTv.visibility = View.VISIBLE
        } else {
            remarkTv.visibility = View.GONE
        }
    }

    /** 绑定数量输入框及其加减与选项点击 */
    protected fun bindNumberInput(helper: BaseViewHolder?, item: MOnlineCartGoodsItem) {
        // The input starts from the side's stored count, and the helper quantity is redrawn right
        // away so both agree.
        val inputView: MOnlineListAddView? = helper?.getView<MOnlineListAddView>(R.id.inputView)
        inputView?.setNum(getItemNumber(item))
        bindHelpNum(helper, item)

        inputView?.setOnViewClickListener(object : ListAddView.OnViewClickListener {
            private fun checkPermission(): Boolean {
                // Blocks the action only when order edit info exists, the row is a gift and the
                // user lacks gift permission; every other combination is allowed.
                if (OrderEditCartCache.hasEditInfo() && item.isIs_gift && !AppUtils.hasGiftPermission()) {
                    ToastUtil.show("你没有赠品操作权限")
                    return false
                }
                return true
            }


            override fun onInputClick() {
                if (!checkPermission()) return
                // Opens the option dialog for the paired normal/gift rows. The result is applied
                // to both through the cache, the list is refreshed, and any side whose chosen
                // count is zero is then posted for deletion.
                val pair = findPairedItems(item)
                val normal = pair.first
                val gift = pair.second
                priceHelper?.showCartItemOptions(normal, gift)
                priceHelper?.setResultCallback(object : ResultCallback {
                    override fun callBack(resultNumber: Int, obj: Any?) {
                        // The callback object is cast to NOptions.
                        val selected = obj as NOptions
                        OrderEditCartCache.applyOption(selected,normal,gift)
                        adapter.notifyDataSetChanged()
                        removeZeroOptions(normal, gift, selected)
                    }

                })
            }


            override fun onAdd(): String {
                // When the action is refused, the input's current text is returned so the
                // displayed number stays the same.
                if (!checkPermission()) return inputView!!.num
                // The new count is stored before addToCart so that the sync request carries it.
                val newNum = item.add(inputView!!.num)
                setItemNumber(newNum, item)
                bindHelpNum(helper, item)

                addToCart(item)
                return newNum
            }

            override fun onMinus(): String {
                if (!checkPermission()) return inputView!!.num
                var newNum = item.minus(inputView!!.num)
                // An empty result from minus is stored as "0". That count is synced, and
                // onAddResult then posts the row for deletion.
                if (TextUtils.isEmpty(newNum)) {
                    newNum = "0"
                }

                setItemNumber(newNum, item)
                bindHelpNum(helper, item)
                addToCart(item)
                return newNum
            }

        })
    }

    /**
     * 删除购物车商品
     */
    protected fun deleteGoods(
        items: ArrayList<MOnlineCartGoodsItem>,
        context: Context,
        callback: () -> Unit
    ) {

        // The list passed back by the presenter is ignored; only the caller's callback runs.
        operationPresenter.requestDeleteGoods(context, items) { items ->
            callback()
        }

    }

    /**
     * Wraps the single row in a list for the request, and on completion posts that same row as
     * deleted.
     */
    fun deleteSingle(deleteItem: MOnlineCartGoodsItem, context: Context) {
        val goodsIdList: ArrayList<MOnlineCartGoodsItem> =
            ArrayList<MOnlineCartGoodsItem>()
        goodsIdList.add(deleteItem)
        operationPresenter.requestDeleteGoods(context, goodsIdList) { items ->
            postDeleteEvent(mutableListOf(deleteItem))
        }
    }

    /** 删除成功后的刷新事件，子类可根据业务扩展 */
    open fun postDeleteEvent(deleteItems: List<MOnlineCartGoodsItem>) {
        // Sends the deleted rows on the default EventBus so subscribers can refresh the cart.
        EventBus.getDefault().post(MEventRefershCart(deleteItems))
    }

    /**
     * Reads the same side-specific field that setItemNumber writes.
     */
    fun getItemNumber(item: MOnlineCartGoodsItem): String {
        return if (item.isIs_gift) item.giftNumber else item.number
    }
    
}
