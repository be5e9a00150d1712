/*
 * Holds a promotion detail answer: its id, name, type and status, a count, the goods bought under
 * it and its gift goods. Prices and quantities are kept as strings.
 */
package com.rs.dhb.sale.model

import com.rs.dhb.goods.model.MultiUnitsBean

/**
 * Answer of a promotion detail page (one page of its goods).
 */
class SaleDetailResultNew {
    var data: DataBean? = null

    class DataBean {
        /**
         * The header view shows promotion_name and promotion_status as given, with no formatting.
         */
        var promotion_id: String? = null
        var promotion_name: String? = null
        var promotion_type: String? = null
        var promotion_status: String? = null
        var count: Int = 0
        var buy_list: List<BuyListBean>? = null
        /**
         * The footer view builds one row per entry here and hides itself when the adapter reports
         * none.
         */
        var gift_list: List<GiftListBean>? = null

        class BuyListBean {
            var goods_id: String? = null
            var goods_name: String? = null
            var goods_picture: String? = null
            var price_id: String? = null
            var options_id: String? = null
            var units: String? = null
            var number: String? = null
            var goods_price: String? = null
            var promotion_price: String? = null
            var conversion_number: String? = null

            /** Special-price line; its unit rate comes from multiUnitsBean. */
            var isSpecial: Boolean = false
            var multiUnitsBean: MultiUnitsBean? = null
        }

        class GiftListBean {
            var goods_id: String? = null
            var goods_name: String? = null
            var goods_picture: String? = null
        }
    }
}
