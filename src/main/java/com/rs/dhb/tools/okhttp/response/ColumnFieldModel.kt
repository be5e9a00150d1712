/*
 * A named field value that feeds the nested-columns adapter through its column interface, and can
 * be serialized.
 */
package com.rs.dhb.tools.okhttp.response

import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter
import java.io.Serializable

/**
 * 列表/详情中的一个字段：名称、显示值和字段 key
 */
class ColumnFieldModel(
    var name: String? = null,
    var value: String? = null,
    var key: String? = null,
    var bold: Boolean? = null
) : NestedColumnsAdapter.IColumnModel, Serializable {

    /**
     * A missing name becomes an empty string, while value and bold pass null through unchanged.
     */
    override fun fieldName(): String = name ?: ""

    override fun fieldValue(): String? = value

    override fun fieldBold(): Boolean? = bold
}
