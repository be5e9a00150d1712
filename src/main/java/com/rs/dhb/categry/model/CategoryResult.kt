package com.rs.dhb.categry.model

/**
 * Category tree answer: first-level categories and, keyed by a parent category_id, the children
 * of each category.
 */
class CategoryResult {
    var data: CategoryData? = null

    class CategoryData {
        var first_category: List<CategoryItem> = emptyList()
        /**
         * Keys are parent category_id strings. A parent with no entry gives null from get.
         */
        var second_category: Map<String, List<CategoryItem>> = emptyMap()
    }

    class CategoryItem {
        var category_id: String = ""
        var category_name: String = ""

        /**
         * How many levels the category shows: 0 goods only, 1 second level, 2 third level, more
         * the tree panel. Read both as a field and through getCustom_sub_level().
         */
        @JvmField
        var custom_sub_level: Int = 0

        fun getCustom_sub_level(): Int = custom_sub_level
    }
}
