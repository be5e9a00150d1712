/*
 * Binds each row of a goods list used for order editing, filling image, name, tags, custom fields,
 * tips, unit button, price, quantity stepper, helper quantity, error text and a check mark.
 * convert first calls syncData so the item's number agrees with OrderEditCartCache, then runs the
 * bind helpers in a fixed order. Quantity changes from the stepper or a unit switch are written
 * into the item, sent through addCart, and redraw only that row's affected views. The cart
 * listener and the option presenter's callback later refresh every row with notifyDataSetChanged,
 * and the image style chosen at construction switches images, steppers and unit buttons to a
 * compact size.
 */
package rs.dhb.manager.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.rs.dhb.base.adapter.PromotionTagAdapter
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.web.js.ResultCallback
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.goods.model.PromotionInfo
import com.rs.dhb.utils.CommonUtil
import com.rs.dhb.utils.GoodsImageLoader
import com.rs.dhb.view.ListAddView
import com.rs.dhb.view.MMulteOptionView
import com.rs.dhb.view.MOnlineListAddView
import com.rs.dhb.view.MultiUnitButton
import com.zenvidex.dhbplugin.collection.CollectionUtils
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import com.zhy.view.flowlayout.TagFlowLayout
import rs.dhb.manager.Utils.GoodsOptionPresenter
import rs.dhb.manager.Utils.CartSyncManager
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.Utils.OrderStatusTextBinder
import rs.dhb.manager.business.common.adapter.MDetailFieldsAdapter
import rs.dhb.manager.goods.model.MGoodsItem
import rs.dhb.manager.goods.model.MGoodsRequest
import app.cart.event.MEventAddGoodsCartReturn
import app.goods.columns.GoodsColumnCache
import app.goods.units.UnitConverter

/**
 * data is typed List<Any>, but convert casts every entry to MGoodsItem, so any other element type
 * fails with ClassCastException when its row is bound; imgStyle defaults to STANDARD.
 */
class MOnLineGoodsAdapter constructor(activity: Activity, data: List<Any>?, imgStyle: MOnLineGoodsAdapter.Companion.IMG_STYLE = MOnLineGoodsAdapter.Companion.IMG_STYLE.STANDARD) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_m_online_goods, data) {
    var mImgStyle: IMG_STYLE = IMG_STYLE.STANDARD
    var mActivity: Activity? = null
    /**
     * Pixel size read once in init and used as both width and height of the image container when
     * the small style is active.
     */
    var mImageSmallWidth = 0
    /**
     * Shared by the multi-spec button and the stepper's input tap, so both open the same options
     * dialog for the row's item.
     */
    var mDialogHelper: GoodsOptionPresenter? = null
    var mGoodsAddHelper: CartSyncManager? = null

    /**
     * 点击加减时触发
     *
     * @param goodsItem
     * @param number    修改后的商品数量
     */
    private fun handlerAddOperation(goodsItem: MGoodsItem, number: String?, holder: BaseViewHolder?) {
        // The number is stored before addCart so the request carries the new quantity; only this
        // row's check, price and helper views are redrawn here, while the full refresh waits for
        // the cart listener.
        goodsItem.setNumber(number)
        addCart(goodsItem)
        bindCheckViewData(holder, goodsItem)
        bindPriceViewData(holder, goodsItem)
        bindHelperQuantityDisplay(holder, goodsItem)
    }

    private val isSmallPicModel: Boolean
        private get() = mImgStyle === IMG_STYLE.SMALL

    init {
        mActivity = activity
        mImgStyle = imgStyle
        mImageSmallWidth = DhbApplication.instance.getResources().getDimensionPixelOffset(R.dimen.dimen_140_dip)
        mDialogHelper = GoodsOptionPresenter(activity)
        // Any result from the options dialog redraws every row; the position and object passed
        // back are ignored.
        mDialogHelper?.setResultCallback(object : ResultCallback {
            override fun callBack(position: Int, obj: Any?) {
                notifyDataSetChanged()
            }
        })
        mGoodsAddHelper = CartSyncManager()
    }

    /**
     * 同步多规格与单规格的内容
     */
    private fun syncData(goodsItem: MGoodsItem) {
        // A multi-spec item has no single quantity, so its number becomes the flag "1" when
        // OrderEditCartCache.hasPositiveNumber returns true and null otherwise; for example, "1"
        // parses to 1.0 and makes bindCheckViewData show the check mark.
        if (goodsItem.isMultiple) { //为多规格
            goodsItem.setNumber(if (OrderEditCartCache.hasPositiveNumber(goodsItem)) "1" else null)
        } else { //单规格
            // Runs on every bind of a single-spec row, not once per item, because convert calls
            // syncData each time the row is drawn.
            OrderEditCartCache.mergeOption(goodsItem, null, null, true)
        }
    }

    /**
     * Wraps the single item in a one-element list; mActivity!! holds because init assigns it
     * before any row can be bound.
     */
    private fun addCart(goodsItem: MGoodsItem) {
        val items: MutableList<AbsGoodsOptionModel> = ArrayList<AbsGoodsOptionModel>()
        items.add(goodsItem)
        val request = MGoodsRequest()
        request.setContext(mActivity!!)
        // Each tap or unit change shows the loading state while the request runs.
        request.setShowLoading(true)
        request.setGoodsItems(items)
        request.setListener(object : OrderEditCartCache.CartListener {
            // On the cart's reply the whole list is redrawn first, then the request and reply are
            // handed to removeZeroQuantityGoods.
            override fun onChanged(addRet: MEventAddGoodsCartReturn) {
                notifyDataSetChanged()
                mGoodsAddHelper?.removeZeroQuantityGoods(request, addRet)
            }
        })
        mGoodsAddHelper?.addGoodsToCart(request)
    }

    /**
     * 绑定单规格视图数据
     *
     * @param goodsItem
     */
    private fun bindSingleViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val inputView: MOnlineListAddView? = holder?.getView(R.id.inputView)
        val multipleTv: MMulteOptionView? = holder?.getView(R.id.multeOptionTv)
        // Exactly one of the stepper and the multi-spec button is visible, chosen by isMultiple.
        if (goodsItem.isMultiple) {
            inputView?.visibility = View.GONE
            multipleTv?.visibility = View.VISIBLE
            multipleTv?.setSmallMode(isSmallPicModel)
            // The listener is set on every bind so a recycled holder always opens the dialog for
            // its current item.
            multipleTv?.setOnDHBClickListener(object : MMulteOptionView.OnDHBClickListener {
                override fun onClick() {
                    mDialogHelper?.showOptions(goodsItem)
                }
            })
        } else {
            multipleTv?.visibility = View.GONE
            inputView?.visibility = View.VISIBLE
            bindAddAndViewData(holder, goodsItem)
        }
    }

    /**
     * 绑定check的显示状态
     *
     * @param holder
     * @param goodsItem
     */
    private fun bindCheckViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val checkIv: ImageView? = holder?.getView(R.id.checkIv)
        // Zero or negative quantities use INVISIBLE rather than GONE, so the check mark keeps its
        // space and the row layout does not shift.
        val number = NumberFormatUtils.toDouble(goodsItem.number)
        if (number > 0) {
            checkIv?.visibility = View.VISIBLE
        } else {
            checkIv?.visibility = View.INVISIBLE
        }
    }

    private fun bindCustomFieldRv(holder: BaseViewHolder?, item: MGoodsItem) {
        val customFieldRv: RecyclerView? = holder?.getView(R.id.customFieldView)
        val mGoodsFields = GoodsColumnCache.buildNestedColumns(item)
        // With no columns the list is hidden and the method returns before any adapter is created.
        if (CollectionUtils.isEmpty(mGoodsFields)) {
            customFieldRv?.visibility = View.GONE
            return
        }
        customFieldRv?.visibility = View.VISIBLE
        // A new adapter and LayoutManager are created on every bind of the row.
        val adapter = MDetailFieldsAdapter(Gravity.START)
        adapter.textSizeRes = R.dimen.common_font_size_small
        customFieldRv?.adapter = adapter
        customFieldRv?.layoutManager = LinearLayoutManager(mContext)
        adapter.setNewData(mGoodsFields)
    }

    private fun bindErrorMsgViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) { //若是多规格，不显示错误
        if (goodsItem.isMultiple) {
            holder?.setGone(R.id.errorMsgTv, false)
        } else {
            val errorMsg: String? = goodsItem.errorMessage
            // setGone with true shows the view; an empty or null message hides it.
            if (!TextUtils.isEmpty(errorMsg)) {
                holder?.setText(R.id.errorMsgTv, errorMsg)
                holder?.setGone(R.id.errorMsgTv, true)
            } else {
                holder?.setGone(R.id.errorMsgTv, false)
            }
        }
    }

    private fun bindGoodsImageViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val goodsImageViewParentView: View? = holder?.getView(R.id.goodsImageParentView)
        // Only the small style resizes the container; the standard style keeps the size given by
        // the layout.
        if (isSmallPicModel) {
            val params: ViewGroup.LayoutParams? = goodsImageViewParentView?.getLayoutParams()
            params?.width = mImageSmallWidth
            params?.height = mImageSmallWidth
            goodsImageViewParentView?.setLayoutParams(params)
        }
        val goodsImageView: ImageView? = holder?.getView(R.id.goodsImage)
        GoodsImageLoader.load(mContext, goodsImageView, goodsItem.goods_picture)
        val putaway = goodsItem.putaway
        val stateTv: TextView? = holder?.getView(R.id.goodsStateTv)
        // Only the value "F" shows the off-shelf label; any other value, including null, hides it
        // with INVISIBLE.
        if ("F" == putaway) {
            stateTv?.visibility = View.VISIBLE
            stateTv?.text = "已下架"
        } else {
            stateTv?.visibility = View.INVISIBLE
        }
    }

    private fun bindGoodsNameViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val goodsNameTv: TextView? = holder?.getView(R.id.goodsNameTv)
        OrderStatusTextBinder.setStatusText(goodsNameTv, goodsItem.translation, goodsItem.goods_name)
    }

    /**
     * 绑定 辅助数量 数据
     *
     * @param holder
     * @param goodsItem
     */
    private fun bindHelperQuantityDisplay(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val helperNumTv: TextView? = holder?.getView(R.id.tvHelpNum)
        // Returns early when the row layout has no tvHelpNum view.
        if (helperNumTv == null) return
        if (!goodsItem.isMultiple) {
            val number: String? = goodsItem.number
            // A null number is converted as "0"; an empty result hides the view instead of showing
            // blank text.
            val helperNum: CharSequence = UnitConverter.getHelperQuantityText(goodsItem, if (number == null) "0" else number)
            if (helperNum.length > 0) {
                helperNumTv.text = helperNum
                helperNumTv.visibility = View.VISIBLE
            } else {
                helperNumTv.visibility = View.GONE
            }
        } else {
            helperNumTv.visibility = View.GONE
        }
    }

    private fun bindOrderTipsViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        holder?.setText(R.id.orderTipsTv, goodsItem.orderTipsAll)
    }

    private fun bindPriceViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val priceTv: TextView? = holder?.getView(R.id.priceTv)
        // The price is shown as a span at the small-small font size, followed by " / " and the
        // unit name in a separate view.
        priceTv?.text = CommonUtil.getSpanPrice(goodsItem.commonSPUPrice, R.dimen.common_font_size_small_small)
        val unitsTv: TextView? = holder?.getView(R.id.unitsTv)
        val unitName: String? = goodsItem.unitName
        unitsTv?.text = " / $unitName"
        val qTv: TextView? = holder?.getView(R.id.qTv)
        val the_q: String? = goodsItem.getViewShowQ()
        // The extra text appears only when getViewShowQ returns a value; a null result removes the
        // view with GONE.
        if (the_q != null) {
            qTv?.text = the_q
            qTv?.visibility = View.VISIBLE
        } else {
            qTv?.visibility = View.GONE
        }
    }

    /**
     * 绑定增加删除和设置视图数据
     *
     * @param holder
     * @param goodsItem
     */
    private fun bindAddAndViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val inputView: MOnlineListAddView? = holder?.getView(R.id.inputView)
        // The stepper is reset from the item on each bind, so a recycled view never shows a
        // previous item's count.
        inputView?.setNum(goodsItem.getNumber())
        if (inputView != null) {
            inputView.setOnViewClickListener(object : ListAddView.OnViewClickListener {
                override fun onAdd(): String? {
                    // The new number is both handed to handlerAddOperation and returned to the
                    // stepper view.
                    val number = goodsItem.add(inputView.num)
                    handlerAddOperation(goodsItem, number, holder)
                    return number
                }

                override fun onMinus(): String? {
                    var number = goodsItem.minus(inputView.num)
                    // An empty result from minus is stored as "0", so the item and the cart
                    // request carry an explicit zero quantity.
                    if (TextUtils.isEmpty(number)) number = "0"
                    handlerAddOperation(goodsItem, number, holder)
                    return number
                }

                override fun onInputClick() {
                    mDialogHelper?.showOptions(goodsItem)
                }
            })
        }
        // Small mode is applied only when the small style is set; the stepper is not switched back
        // here otherwise.
        if (isSmallPicModel) {
            inputView?.switchToSmallMode()
        }
    }

    private fun bindTagViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val goodsTypeStr: String? = goodsItem.goods_type
        // Promotions are built from goods_type alone, with every other argument null; tags show
        // only when that list is non-empty and GoodsColumnCache does not hide tags for the item.
        val promotions: List<PromotionInfo>? = PromotionInfo.getPromotions(null, goodsTypeStr, null, null)
        val tagLayout: TagFlowLayout? = holder?.getView(R.id.tagLayout)
        if (!CollectionUtils.isEmpty(promotions) && !GoodsColumnCache.isGoodsTagsHidden(goodsItem)) {
            tagLayout?.visibility = View.VISIBLE
            tagLayout?.adapter = PromotionTagAdapter(promotions)
        } else {
            tagLayout?.visibility = View.GONE
        }
    }

    /**
     * The unit button is bound before the price, and both run again after a unit change so the
     * button and the price line show the new unit.
     */
    private fun bindUnitsAndPriceViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        bindUnitsChangeBtnViewData(holder, goodsItem)
        bindPriceViewData(holder, goodsItem)
    }

    private fun bindUnitsChangeBtnViewData(holder: BaseViewHolder?, goodsItem: MGoodsItem) {
        val unitsChangeBtn: MultiUnitButton? = holder?.getView(R.id.unitsChangeBtn)
        if (goodsItem.isMultiple) {
            unitsChangeBtn?.visibility = View.GONE
        } else {
            unitsChangeBtn?.visibility = View.VISIBLE
            unitsChangeBtn?.setManagerOnLineDefaultBackground(isSmallPicModel)
            unitsChangeBtn?.setText(goodsItem.unitName)
            unitsChangeBtn?.setUnitsData(goodsItem.units_list, goodsItem.base_units)
            // A change listener is attached only when there is more than one unit to choose from.
            if (goodsItem.units_list.size > 1) { // 当前存在多个单位
                unitsChangeBtn?.setChangeListener(object : MultiUnitButton.OnUnitChangeListener {
                    override fun onUnitChanged(v: MultiUnitButton?, unitName: String?) { //变更了转换单位
                        goodsItem.units = unitName
                        val cached = OrderEditCartCache.findCached(goodsItem)
                        // The gift unit follows the new unit only when a cached entry exists and
                        // its gift number parses to zero; for example, a cached giftNumber of "0"
                        // copies units, while "2" leaves giftUnits unchanged.
                        if (cached != null && NumberFormatUtils.toDouble(cached.giftNumber) == 0.0) {
                            goodsItem.giftUnits = goodsItem.units
                        }
                        bindUnitsAndPriceViewData(holder, goodsItem)
                        bindErrorMsgViewData(holder, goodsItem)
                        bindHelperQuantityDisplay(holder, goodsItem)
                        // After the row's views are redrawn, the item with its new unit is sent to
                        // the cart again.
                        addCart(goodsItem)
                    }
                })
            } else { //只有一个单位
                // A single unit gets the gray style, and the button is hidden entirely when
                // order_units equals "base_units".
                unitsChangeBtn?.setBackgroundAndArrow(R.drawable.btn_m_rect_gray_round, R.drawable.arrow_d_gray)
                if (goodsItem.order_units == "base_units" && unitsChangeBtn != null) {
                    unitsChangeBtn.visibility = View.GONE
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, obj: Any) {
        val goodsItem = obj as MGoodsItem
        // syncData must run first because the stepper, the helper quantity and the check mark all
        // read the number it sets.
        syncData(goodsItem)
        bindGoodsImageViewData(helper, goodsItem)
        bindGoodsNameViewData(helper, goodsItem)
        bindTagViewData(helper, goodsItem)
        bindCustomFieldRv(helper, goodsItem)
        bindOrderTipsViewData(helper, goodsItem)
        bindUnitsAndPriceViewData(helper, goodsItem)
        bindSingleViewData(helper, goodsItem)
        bindHelperQuantityDisplay(helper, goodsItem)
        bindErrorMsgViewData(helper, goodsItem)
        // The check mark is bound last, after every step that may change the item's number.
        bindCheckViewData(helper, goodsItem)
    }

    companion object {
        /**
         * SMALL selects the compact image, stepper and unit button; STANDARD is the constructor
         * default.
         */
        enum class IMG_STYLE {
            SMALL, STANDARD
        }
    }
}
