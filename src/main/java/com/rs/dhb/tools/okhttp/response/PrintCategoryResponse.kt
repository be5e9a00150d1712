/*
 * Holds a nullable list of print categories. isSelected is not nullable and starts as false,
 * unlike id and printObject.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 打印单据类型（GraphQL printGroup）
 */
class PrintCategoryResponse {
    var printGroup: List<PrintCategoryModel>? = null

    class PrintCategoryModel {
        var id: String? = null
        var printObject: String? = null
        var isSelected: Boolean = false
    }
}
