/*
 * Sends cart remark edits and item deletions either to the server through MOnLineCartOprationModel
 * or, when OrderEditCartCache has edit info, to that local cache instead. Each method checks
 * hasEditInfo() first and calls its success lambda only once the chosen path reports success.
 */
package rs.dhb.manager.goods.present

import android.content.Context
import com.zenvidex.dhbplugin.callback.NetworkCallback
import rs.dhb.manager.Utils.OrderEditCartCache
import rs.dhb.manager.goods.model.MOnLineCartOprationModel
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

class MOnLineCartOperationPersent {

    val mModel: MOnLineCartOprationModel = MOnLineCartOprationModel

    /**
     * 购物车编辑添加备注信息(购物车/购物车编辑)
     *
     */
    fun requestAddReMark(context: Context, item: MOnlineCartGoodsItem, reMark: String, uniqueId: String?,
                         requestAddReMarkSuccess: () -> Unit) {
        /** 订单编辑时购物车操作 */
        if (!OrderEditCartCache.hasEditInfo()) {
            // The server path sends only the remark and uniqueId; item is used only by the cache
            // branch.
            mModel.requestAddReMark(context, reMark, uniqueId, object : NetworkCallback {
                override fun networkSuccess(type: Int, `object`: Any?) = requestAddReMarkSuccess()
            })
        } else {
            // The callback fires only when the cache reports the remark was updated.
            if (OrderEditCartCache.updateRemark(item, reMark)) {
                requestAddReMarkSuccess()
            }
        }
    }


    /**
     * 删除商品(购物车/购物车编辑)
     */
    fun requestDeleteGoods(context: Context, items: List<MOnlineCartGoodsItem>, deleteGoodsSuccess: (List<MOnlineCartGoodsItem>) -> Unit) {
        /** 订单编辑时购物车操作 */
        if (!OrderEditCartCache.hasEditInfo()) {
            // Items with a null or empty unique_id are dropped. For example, with three items of
            // which one lacks an id, two ids are sent and the callback receives those two items.
            val uniqueIdList: MutableList<MOnlineCartGoodsItem> = mutableListOf()
            for (element in items) {
                if (!element.unique_id.isNullOrEmpty()) {
                    uniqueIdList.add(element)
                }
            }
            val ids = uniqueIdList.map { it.unique_id }
            // When no item has an id, no request is made and the callback is never called.
            if (ids.isNotEmpty()) {
                mModel.requestDeleteGoods(context, ids, object : NetworkCallback {
                    override fun networkSuccess(type: Int, `object`: Any?) = deleteGoodsSuccess(uniqueIdList)
                })
            }
        } else {
            // Unlike the server path, the cache path hands the full, unfiltered list to the
            // callback.
            OrderEditCartCache.removeItems(items) { deleteGoodsSuccess(items) }
        }
    }
}
