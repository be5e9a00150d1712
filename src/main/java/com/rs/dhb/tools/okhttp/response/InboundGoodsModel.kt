/*
 * A goods item offered for stock in or out, with stock counts as nullable Doubles, units as
 * GoodsUnit entries and extra display columns. The multi-spec flag is read through isMulti, which
 * is true only when is_multi is exactly "T"; null or "F" give false.
 */
package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 出入库可选商品
 */
class InboundGoodsModel : Serializable {
    var goods_id: String? = null
    var goods_name: String? = null
    var goods_picture_full_path: String? = null
    var base_units: String? = null
    var status: String? = null
    var sell_status: String? = null
    var goods_new_type: String? = null
    var is_delete: String? = null
    /** 是否多规格，"T" 为多规格 */
    var is_multi: String? = null
    var available_number: Double? = null
    var real_number: Double? = null
    var unit_list: List<GoodsUnit>? = null
    var columns: List<ColumnFieldModel>? = null

    val isMulti: Boolean
        get() = "T" == is_multi

    /**
     * The isMulti property's getter already takes the JVM name isMulti(), so this function is
     * renamed isMultiSpec for Java callers.
     */
    @JvmName("isMultiSpec")
    fun isMulti(): Boolean = isMulti

    /**
     * Java sees this as multiFlag(); it returns the raw flag that isMulti compares with "T".
     */
    @JvmName("multiFlag")
    fun is_multi(): String? = is_multi
}
