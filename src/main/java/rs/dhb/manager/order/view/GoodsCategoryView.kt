/*
 * Callback contract for category and goods loading. Implementers must handle the category error
 * and the goods result, while the other two callbacks default to doing nothing.
 */
package rs.dhb.manager.order.view

import com.rs.dhb.categry.model.CategoryResult
import com.rs.dhb.daggerbase.BaseView
import rs.dhb.manager.goods.model.MGoodsResult

/**
 * 获取商品分类及商品列表的view
 */
interface GoodsCategoryView : BaseView {
    fun onCategoryLoaded(data: CategoryResult.CategoryData?) {}

    fun onCategoryError(error: Any?)
    fun onGoodsLoaded(data: MGoodsResult.MGoodsData?)

    fun onGoodsError(error: Any?) {}
}
