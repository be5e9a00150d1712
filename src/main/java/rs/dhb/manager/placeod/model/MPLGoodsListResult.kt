package rs.dhb.manager.placeod.model

/**
 * One page of the valet-order goods list; count is the total number of goods.
 */
class MPLGoodsListResult {
    var data: MPLGoodsListData? = null

    class MPLGoodsListData {
        /**
         * count is text and totals every page, while list holds only this page. Compare the two to
         * tell whether more pages remain.
         */
        var count: String? = null
        var list: MutableList<MPLGoodsList>? = null
    }

    class MPLGoodsList {
        var goods_id: String? = null
        var goods_name: String? = null
        var goods_picture: String? = null
        var price_id: String? = null
        var whole_price: String? = null
        var base_units: String? = null
        var ignore_available: Boolean = false
        /** The goods is in MHomeActivity.cartGoodsMap. */
        var isInCar: Boolean = false
    }
}
