/*
 * Wires the clear button of the expired-goods section. A click gathers every row of itemType 50 or
 * 51 from the adapter's list and passes them to deleteGoods. Its callback then removes those rows
 * locally and refreshes the adapter.
 */
package app.cart.delegate

import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 失效商品 Delegate
 */
class CartLoseEfficacyDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    fun bindClearClick(helper: BaseViewHolder, item: MOnlineCartGoodsItem?) {
        helper.setOnClickListener(R.id.clearLoseEfficacyTv) {
            clearLoseEfficacyItems()
        }
    }

    /** 一键清空所有失效商品 */
    private fun clearLoseEfficacyItems() {
        val list = collectLoseEfficacyItems()
        // Local removal runs only inside the callback, so the rows stay visible until deleteGoods
        // invokes it.
        deleteGoods(list, adapter.getAdapterContext()) {
            adapter?.getCartList()?.removeAll(list)
            adapter?.notifyDataSetChanged()
        }
    }

    /** 收集所有失效商品项 (type 50 / 51) */
    private fun collectLoseEfficacyItems(): ArrayList<MOnlineCartGoodsItem> {
        val list = ArrayList<MOnlineCartGoodsItem>()
        adapter?.getCartList()?.forEach {
            if (it.itemType == 50
                || it.itemType == 51
            ) {
                list.add(it)
            }
        }
        return list
    }
}
