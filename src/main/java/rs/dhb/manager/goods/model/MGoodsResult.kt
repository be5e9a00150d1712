package rs.dhb.manager.goods.model

import rs.dhb.manager.basemodel.BaseData

/**
 * Answer of Admin/AdminCartGoods getList (one page of goods).
 */
class MGoodsResult {
    var data: MGoodsData? = null

    /**
     * Callers use both listsData and getListsData(), so the list is a field with its own getter.
     */
    class MGoodsData : BaseData() {
        @JvmField
        var listsData: ArrayList<MGoodsItem>? = null

        fun getListsData(): ArrayList<MGoodsItem>? = listsData
    }
}
