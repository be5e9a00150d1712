package rs.dhb.manager.goods.model

import com.rs.dhb.goods.model.GoodsOrder
import com.rs.dhb.goods.model.GroupGoodsItem
import com.rs.dhb.goods.model.NOptions

/**
 * Price answer for one option of a goods. goods_info and price_info are read as non-null; a
 * missing one throws when read, which GoodsOptionPresenter turns into a data-error toast.
 */
class MPriceResult {
    /**
     * Reading data, goods_info or price_info before they are set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: MPriceData

    class MPriceData {
        lateinit var goods_info: GoodsOrder
        lateinit var price_info: NOptions
        /**
         * Nullable, unlike the two fields above.
         */
        var group_goods_list: List<GroupGoodsItem>? = null
    }
}
