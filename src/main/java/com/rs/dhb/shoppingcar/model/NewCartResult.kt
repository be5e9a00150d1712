/*
 * Holds the shape of the cart response. NewCartResult itself has no field, and DataBean carries
 * the counts and money as strings, a has_error flag, cart-level errors and the row list. Each
 * ListBean row carries goods, unit, price and order-limit fields, promotion fields and its own
 * errors, plus three flags that default to false.
 */
package com.rs.dhb.shoppingcar.model

import com.rs.dhb.goods.model.CartBaseInfoResult

/**
 * Buyer cart answer: totals, cart-level errors and the cart rows (goods and promotion rows).
 */
class NewCartResult {
    class DataBean {
        var count: String? = null
        var total_quantity: String? = null
        var total_money: String? = null
        /**
         * has_error is false when unset, while errors and list stay null rather than empty.
         */
        var has_error: Boolean = false
        var errors: List<CartBaseInfoResult.CartErrorResponse>? = null
        var list: List<ListBean>? = null

        class ListBean {
            var goods_id: String? = null
            var price_id: String? = null
            var goods_name: String? = null
            var goods_picture: String? = null
            var goods_options_name: String? = null
            var base_units: String? = null
            var middle_units: String? = null
            var container_units: String? = null
            var units: String? = null
            var quantity: String? = null
            var price: String? = null
            var origin_price: String? = null
            var min_order: String? = null
            var order_units: String? = null
            var limit_order: String? = null
            var limit_units: String? = null

            /**
             * A property named is_limit would get the JVM accessors is_limit and set_limit; these
             * annotations give Java callers getIs_limit and setIs_limit instead.
             */
            @get:JvmName("getIs_limit")
            @set:JvmName("setIs_limit")
            var is_limit: Boolean = false

            var promotion_id: String? = null
            var promotion_type: String? = null
            var promotion_name: String? = null
            var plan_content: String? = null
            var plan_money_content: String? = null
            var errors: List<CartBaseInfoResult.CartErrorResponse>? = null

            /** Row shows only "X quantity" instead of price and input. */
            var isNeedHide: Boolean = false

            /** Promotion row whose promotion no longer applies. */
            var isInvalid: Boolean = false

            /** Row checked for settlement. */
            var isSelected: Boolean = false
        }
    }
}
