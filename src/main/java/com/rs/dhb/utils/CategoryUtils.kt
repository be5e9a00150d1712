/*
 * Checks whether a first-level category's name appears anywhere in a title path.
 */
package com.rs.dhb.utils

import com.rs.dhb.categry.model.CategoryResult

/**
 * 分类路径判断（入库选商品分类页）
 */
object CategoryUtils {

    /** 这个一级分类出现在当前路径中 */
    fun isInTitlePath(firstCategory: CategoryResult.CategoryItem?, titles: List<String>?): Boolean {
        val name = firstCategory?.category_name ?: return false
        // contains matches at any depth; for example, ["Clothing", "Tops"] gives true for
        // Clothing. A null path or name gives false.
        return titles?.contains(name) == true
    }
}
