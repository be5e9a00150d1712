package rs.dhb.manager.goods.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A line of the manager cart. The row type of MOnLineCartAdapter is set by
 * MOnLineCartGoodsListGroup (its TYPE_* constants).
 */
open class MOnlineCartGoodsItem : MGoodsItem(), MultiItemEntity {
    /**
     * Stays 0 until MOnLineCartGoodsListGroup sets a type; getItemType returns it.
     */
    private var cartItemType: Int = 0

    override fun getItemType(): Int = cartItemType

    fun setItemType(itemType: Int) {
        cartItemType = itemType
    }
}
