/*
 * Holds a unit's type, name, rate and purchase price, all as strings; it is Serializable so that
 * InboundGoodsModel's unit_list can serialize too.
 */
package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 商品单位及其换算到基本单位的比率
 */
class GoodsUnit : Serializable {
    var units_type: String? = null
    var units_name: String? = null
    var rate_number: String? = null
    var purchase_price: String? = null
}
