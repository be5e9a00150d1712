/*
 * Multi-type cart list: each row's itemType picks a layout registered in init and the delegates
 * that convert calls. Each delegate is built with this adapter, which offers getAdapterContext for
 * the host activity and getCartList for the live row list. Several types share a delegate: goods,
 * gift and both expired types all bind the name, and each adds its own part on top. Rows whose
 * type is none of the listed constants get only the placeholder binding.
 */
package rs.dhb.manager.adapter

import android.app.Activity
import app.cart.delegate.CartBadgeDelegate
import app.cart.delegate.CartBoundItemDelegate
import app.cart.delegate.CartErrorItemDelegate
import app.cart.delegate.CartGiftDelegate
import app.cart.delegate.CartGoodsNameDelegate
import app.cart.delegate.CartLoseEfficacyDelegate
import app.cart.delegate.CartOptionNameDelegate
import app.cart.delegate.CartPlaceholderDelegate
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.cart.MOnLineCartGoodsListGroup
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 在线下单购物车（及异常商品清单）的列表。行类型由 MOnLineCartGoodsListGroup 设定，每种行由
 * app.cart.delegate 中对应的 Delegate 绑定；类型未设定的行只显示占位。
 */
class MOnLineCartAdapter(
    private val host: Activity,
    val cartGroup: MOnLineCartGoodsListGroup?,
    list: ArrayList<MOnlineCartGoodsItem>
) : BaseMultiItemQuickAdapter<MOnlineCartGoodsItem, BaseViewHolder>(list) {

    /**
     * One delegate instance per part of a row, reused for every row that needs that part.
     */
    private val nameDelegate = CartGoodsNameDelegate(this)
    private val boundItemDelegate = CartBoundItemDelegate(this)
    private val optionNameDelegate = CartOptionNameDelegate(this)
    private val giftDelegate = CartGiftDelegate(this)
    private val errorItemDelegate = CartErrorItemDelegate(this)
    private val loseEfficacyDelegate = CartLoseEfficacyDelegate(this)
    private val badgeDelegate = CartBadgeDelegate(this)
    private val placeholderDelegate = CartPlaceholderDelegate(this)

    init {
        // Type 0 maps to the placeholder layout. Gift rows reuse the goods layout, so their extra
        // look comes only from giftDelegate.
        addItemType(0, R.layout.item_m_online_cart_placeholder)
        addItemType(MOnLineCartGoodsListGroup.TYPE_GOODS, R.layout.item_m_online_cart_goods)
        addItemType(MOnLineCartGoodsListGroup.TYPE_GOODS_HEAD, R.layout.item_m_online_cart_goods_head)
        addItemType(MOnLineCartGoodsListGroup.TYPE_OPTION, R.layout.item_m_online_cart_option)
        addItemType(MOnLineCartGoodsListGroup.TYPE_GIFT, R.layout.item_m_online_cart_goods)
        addItemType(MOnLineCartGoodsListGroup.TYPE_ERROR, R.layout.item_m_online_cart_error)
        addItemType(MOnLineCartGoodsListGroup.TYPE_LOSE_EFFICACY_HEAD, R.layout.item_m_online_cart_lose_head)
        addItemType(MOnLineCartGoodsListGroup.TYPE_LOSE_EFFICACY, R.layout.item_m_online_cart_lose)
    }

    /**
     * The activity that hosts the list, for delegates that need it.
     */
    fun getAdapterContext(): Activity = host

    /** 列表中的全部行（即适配器数据本身） */
    fun getCartList(): MutableList<MOnlineCartGoodsItem> = data

    override fun convert(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        when (item.itemType) {
            // A full goods row binds the name and then its bound items, while a head row binds
            // only the name.
            MOnLineCartGoodsListGroup.TYPE_GOODS -> {
                nameDelegate.bind(helper, item)
                boundItemDelegate.bind(helper, item)
            }
            MOnLineCartGoodsListGroup.TYPE_GOODS_HEAD -> nameDelegate.bind(helper, item)
            MOnLineCartGoodsListGroup.TYPE_OPTION -> optionNameDelegate.bind(helper, item)
            MOnLineCartGoodsListGroup.TYPE_GIFT -> {
                nameDelegate.bind(helper, item)
                giftDelegate.bind(helper, item)
            }
            MOnLineCartGoodsListGroup.TYPE_ERROR -> errorItemDelegate.bind(helper, item)
            MOnLineCartGoodsListGroup.TYPE_LOSE_EFFICACY_HEAD -> {
                // Only the expired head gets the clear click; plain expired rows get the name and
                // badge only.
                loseEfficacyDelegate.bindClearClick(helper, item)
                nameDelegate.bind(helper, item)
                badgeDelegate.bind(helper, item)
            }
            MOnLineCartGoodsListGroup.TYPE_LOSE_EFFICACY -> {
                nameDelegate.bind(helper, item)
                badgeDelegate.bind(helper, item)
            }
            else -> placeholderDelegate.bindPlaceholder(helper, item)
        }
    }
}
