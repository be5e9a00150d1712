package com.rs.dhb.home.model

/**
 * Quantity discounts answer of the buyer home page.
 */
class DiscountsModel {
    var data: DataBean? = null

    /**
     * Declares no fields, so no discount values are read from it.
     */
    class DataBean
}
