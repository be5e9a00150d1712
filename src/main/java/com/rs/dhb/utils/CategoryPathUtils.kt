/*
 * Checks whether a category path consists of exactly one entry naming the given first-level
 * category.
 */
package com.rs.dhb.utils

import com.rs.dhb.categry.model.CategoryResult

/**
 * 分类路径判断（代客下单分类页）
 */
object CategoryPathUtils {

    /** 当前路径只有这个一级分类本身，例如 ["服装"] 对一级分类"服装"为 true，["服装", "上衣"] 为 false */
    fun isFirstCategoryPath(firstCategory: CategoryResult.CategoryItem?, titles: List<String>?): Boolean {
        val name = firstCategory?.category_name ?: return false
        // The comparison is exact string equality; null titles, an empty path or a null category
        // name give false.
        return titles != null && titles.size == 1 && titles[0] == name
    }
}
