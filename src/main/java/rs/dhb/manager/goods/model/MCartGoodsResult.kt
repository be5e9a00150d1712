package rs.dhb.manager.goods.model

/**
 * Answer of Admin/AdminCart lists.
 */
class MCartGoodsResult {
    /**
     * The same cart content MAddCartModel carries; null when absent.
     */
    var data: MCartGoodsListData? = null
}
