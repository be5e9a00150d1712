/*
 * Holds two nullable option lists. The class is marked Serializable, so the contents of its lists
 * must be serializable as well.
 */
package com.rs.dhb.tools.okhttp.response

import java.io.Serializable

/**
 * 入库商品筛选数据；translation 为商品状态值与显示文字的对照，brand 为可选品牌
 */
class InboundGoodsFiltersModel : Serializable {
    var translation: List<DHBOptionModel>? = null
    var brand: List<DHBOptionModel>? = null
}
