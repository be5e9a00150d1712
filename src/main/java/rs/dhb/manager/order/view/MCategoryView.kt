/*
 * Turns GoodsCategoryView's four loading callbacks into the page's own methods, so a screen
 * implements only showCategory, showGoodsList and showGoodsListFail.
 */
package rs.dhb.manager.order.view

import com.rs.dhb.categry.model.CategoryResult
import rs.dhb.manager.goods.model.MGoodsResult

/**
 * 在线下单选商品页面（分类 / 搜索）的 view：把 OrderCategoryPresenter 的回调转给页面
 */
interface MCategoryView : GoodsCategoryView {

    /**
     * It has an empty default, so a screen without a category tree need not override it.
     */
    fun showCategory(categoryData: CategoryResult.CategoryData?) {}

    fun showGoodsList(dataResult: MGoodsResult.MGoodsData?)

    fun showGoodsListFail(errMsg: Any?)

    override fun onCategoryLoaded(data: CategoryResult.CategoryData?) = showCategory(data)

    /**
     * Category and goods failures both land in showGoodsListFail, so the screen cannot tell them
     * apart.
     */
    override fun onCategoryError(error: Any?) = showGoodsListFail(error)

    override fun onGoodsLoaded(data: MGoodsResult.MGoodsData?) = showGoodsList(data)

    override fun onGoodsError(error: Any?) = showGoodsListFail(error)
}
