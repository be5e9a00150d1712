package com.rs.dhb.goods.model

import java.io.Serializable

/**
 * One sales unit of an option: its type (base_units / middle_units / container_units), name,
 * rate to the base unit and price.
 */
class MultiUnitsBean(
    var units_type: String? = null,
    var units_name: String? = null,
    var rate_number: String? = null,
    var whole_price: String? = null
) : Serializable {
    /**
     * Rate and prices are strings. These two prices are set after construction.
     */
    var discount_price: String? = null
    var buy_price: String? = null
}
