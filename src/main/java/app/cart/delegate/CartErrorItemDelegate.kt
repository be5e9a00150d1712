/*
 * Binds rows for goods the cart reported as erroneous, and prunes them after an add-to-cart
 * result. bind fills the header, error text, quantity, price, order tips, delete click and
 * promotion info. After the inherited add handling, error rows (itemType 40) whose unique_id is
 * missing from the returned errors are dropped from the adapter's list, and the adapter is
 * refreshed.
 */
package app.cart.delegate

import android.view.View
import android.widget.TextView
import app.cart.event.MEventAddGoodsCartReturn
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MCartGoodsListDataError
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.view.MCartHeadView

/**
 * 错误商品 Delegate
 */
class CartErrorItemDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    fun bind(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        helper.getView<MCartHeadView>(R.id.headView).bindItem(item)

        bindErrorMessage(helper, item)
        bindNumberInput(helper, item)
        bindPriceAndUnits(helper, item)
        bindOrderTips(helper, item)
        bindDeleteClick(helper, item)
        bindPromotionInfo(helper, item)
    }

    fun bindErrorMessage(helper: BaseViewHolder, item: MOnlineCartGoodsItem?) {
        val errorMsgTv = helper.getView<TextView>(R.id.errorMsgTv)
        val msg = item?.errorMessage
        // INVISIBLE rather than GONE keeps the text's space in the layout, so rows with and
        // without a message keep the same height.
        if (msg.isNullOrEmpty()) {
            errorMsgTv.visibility = View.INVISIBLE
        } else {
            errorMsgTv.visibility = View.VISIBLE
            errorMsgTv.text = msg
        }
    }

    private fun bindOrderTips(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        helper.getView<TextView>(com.rs.maitengtiyu.com.R.id.orderTipsTv).text = item.orderTipsAll
    }

    private fun bindDeleteClick(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        helper.setOnClickListener(R.id.goodsDeleteTv) {
            deleteSingle(item, adapter.getAdapterContext())
        }
    }

    /** 加购返回后移除不再出错的 error 项 */
    override fun onAddResult(item: MOnlineCartGoodsItem, addRet: MEventAddGoodsCartReturn) {
        // The superclass handling runs first, and pruning then reads the same event's error list.
        super.onAddResult(item, addRet)
        removeErrorItems(addRet)
    }

    private fun removeErrorItems(event: MEventAddGoodsCartReturn?) {
        // Example: if the result lists errors for ids A and C, an error row with id B is removed
        // while rows A and C stay. A null event or error list gives an empty map, so every error
        // row is removed.
        val map = buildErrorMap(
            event?.data?.errors
        )
        val delErrorList = ArrayList<MOnlineCartGoodsItem>()
        // 40: error 项
        adapter?.getCartList()?.forEach {
            if (it.itemType == 40 &&
                map[it.unique_id] == null
            ) {
                delErrorList.add(it)
            }
        }
        // Matches are collected first and removed afterwards, so the list is not modified while
        // forEach iterates it.
        adapter?.getCartList()?.removeAll(delErrorList)
        adapter?.notifyDataSetChanged()
    }

    /** 构建 unique_id → Model 的映射表 */
    private fun buildErrorMap(list: ArrayList<MCartGoodsListDataError>?): HashMap<String, MCartGoodsListDataError> {
        val map = HashMap<String, MCartGoodsListDataError>()
        list?.forEach {
            // With a duplicate unique_id the last entry wins; only the key's presence is checked
            // later.
            map[it.unique_id] = it
        }
        return map
    }

    /**
     * Deleted items are removed from the adapter's list directly, and the whole list is redrawn.
     */
    override fun postDeleteEvent(deleteItems: List<MOnlineCartGoodsItem>) {
        adapter?.getCartList()?.removeAll(deleteItems)
        adapter?.notifyDataSetChanged()
    }
}
