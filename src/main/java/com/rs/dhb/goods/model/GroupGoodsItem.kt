package com.rs.dhb.goods.model

/**
 * A sub goods of a combined (group) goods, with its quantity and unit name.
 */
class GroupGoodsItem : GoodsItem() {
    /**
     * Only the unit name is added; all other fields come from GoodsItem.
     */
    var unit_name: String? = null
}
