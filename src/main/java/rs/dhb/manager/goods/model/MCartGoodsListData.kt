package rs.dhb.manager.goods.model

/**
 * Manager cart content: the cart lines, the lines the server rejects (errors, matched to lines by
 * unique_id), an optional message to toast and the cart total.
 */
class MCartGoodsListData {
    var lists: ArrayList<MOnlineCartGoodsItem>? = null
    var errors: ArrayList<MCartGoodsListDataError>? = null
    var error_message: String? = null
    var total_money: String? = null
    /**
     * False when the answer omits it.
     */
    var is_update_lists: Boolean = false
}
