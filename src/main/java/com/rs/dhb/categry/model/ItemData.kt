package com.rs.dhb.categry.model

/**
 * One row of the multi-level category panel.
 */
class ItemData(
    var id: String?,
    var category_id: String?,
    var category_name: String?,
    var parent_id: String?,
    var level: Int,
    var children: MutableList<ItemData>?,
    var category: CategoryResult.CategoryItem?
)
