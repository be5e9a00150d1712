package rs.dhb.manager.goods.model

/**
 * A cart line the server rejects: its goods / price keys (matched to cart lines by unique_id) and
 * the reason shown on the line.
 */
class MCartGoodsListDataError : MGoodsItem() {
    /**
     * The goods and price keys come from MGoodsItem; only the reason is added here.
     */
    var message: String? = null
}
