/*
 * A workbench group with its items. As a data class, its equality covers only id, name and items.
 * WorkbenchItem does not override equals, so two groups with separately built items are unequal.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 工作台功能分组及其功能项
 */
data class WorkbenchGroupItem(
    var id: String? = null,
    var name: String? = null,
    var items: MutableList<WorkbenchItem>? = null
) {
    class WorkbenchItem {
        var key: String? = null
        var name: String? = null
        var icon: String? = null
        /**
         * Typed as Any?, so readers must check the runtime type before using it.
         */
        var data: Any? = null
        var badge: Int? = null
        var count: Int? = null
        var groupId: String? = null
        var customGroupId: String? = null
    }
}
