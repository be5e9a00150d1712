/*
 * Declares the callbacks a category goods screen implements. Display calls hand over loaded goods,
 * categories, promotions, screening data and options, and toggle loading. Event calls report
 * category selection, item actions and clicks, loaded pages, empty results, refresh and the cart
 * count. It is a contract only, and the order of calls is left to its callers.
 */
package com.rs.dhb.category.callback;

import android.view.View;

import com.rs.dhb.categry.model.CategoryResult;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.GoodsResult;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.model.ScreeningItemResult;

import java.util.Map;

public interface CategoryGoodsCallback {
    void appendGoods(GoodsResult.GoodsResult2 result2);
    void showGoods(GoodsResult.GoodsResult2 result2);
    void showCategory( CategoryResult.CategoryData data);
    void showPromotions(Map<String, GoodsItem.GoodsPromotion>map);
    void showLoading();
    void hideLoading();
    void showScreening(ScreeningItemResult.ScreeningData data);
    void showOptions(NOptionsResult.NOptionsData nOptionsData);
 void setItemState(int position, boolean state);
  /**
   * The three category calls below share one parameter pair: the CategoryData and a single
   * CategoryItem.
   */
  void  onCategorySelected(CategoryResult.CategoryData categoryData, CategoryResult.CategoryItem item);
   void onSubCategorySelected(CategoryResult.CategoryData categoryData, CategoryResult.CategoryItem item );
  void  onCategoryItemAdded(CategoryResult.CategoryData categoryData, CategoryResult.CategoryItem item);
  void onItemAction(View view, String type);
  void onItemClicked(Object object, View view);
   void onPageLoaded(String carId , int count);
   void onEmpty();
   void onRefresh();
  void setCartCount(int cartCount);
}
