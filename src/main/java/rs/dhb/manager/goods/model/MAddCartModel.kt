package rs.dhb.manager.goods.model

/**
 * Answer of Admin/AdminCart add / listsAdd.
 */
class MAddCartModel {
    /**
     * Null when the answer has no data.
     */
    var data: MCartGoodsListData? = null
}
