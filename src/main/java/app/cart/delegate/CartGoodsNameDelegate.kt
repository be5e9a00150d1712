/*
 * Binds the title row of a goods group: the inherited image binding first, then the name text.
 */
package app.cart.delegate

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.Utils.OrderStatusTextBinder
import rs.dhb.manager.adapter.MOnLineCartAdapter
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * 商品名称标题 Delegate
 */
class CartGoodsNameDelegate(adapter: MOnLineCartAdapter) : CartGoodsHelper(adapter) {

    fun bind(helper: BaseViewHolder, item: MOnlineCartGoodsItem) {
        bindGoodsImage(helper, item)
        bindGoodsName(helper, item)

    }

    private fun bindGoodsName(holder: BaseViewHolder, item: MOnlineCartGoodsItem?) {
        val nameTv = holder.getView<TextView>(R.id.goodsNameTv)
        // Both the item's translation and its goods_name go to OrderStatusTextBinder; with a null
        // item both arguments are null.
        OrderStatusTextBinder.setStatusText(nameTv, item?.translation, item?.goods_name)
    }
}
