/*
 * Declares the callbacks for a category screen with a top section. It shares the goods, promotion,
 * loading, screening, option and item-event calls of CategoryGoodsCallback, and adds separate show
 * calls for the top, detail and list views of CategoryData.
 */
package com.rs.dhb.category.callback;

import android.view.View;

import com.rs.dhb.categry.model.CategoryResult;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.GoodsResult;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.model.ScreeningItemResult;

import java.util.Map;

public interface CategoryTopCallback  {
    void appendGoods(GoodsResult.GoodsResult2 result2);
    void showGoods(GoodsResult.GoodsResult2 result2);
    void showCategoryTop( CategoryResult.CategoryData data);
    void showCategoryDetail( CategoryResult.CategoryData data);
    void showCategoryList( CategoryResult.CategoryData data);
    void showPromotions(Map<String, GoodsItem.GoodsPromotion>map);
    void showLoading();
    void hideLoading();
    void showScreening(ScreeningItemResult.ScreeningData data);
    void showOptions(NOptionsResult.NOptionsData nOptionsData);
 void setItemState(int position, boolean state);
    /**
     * Receives only the chosen CategoryItem, without the CategoryData that CategoryGoodsCallback's
     * selection calls also pass.
     */
    void  onCategoryItemSelected(CategoryResult.CategoryItem categoryItem);
  void onItemAction(View view, String type);
  void onItemClicked(Object object, View view);
   void onEmpty();
   void onRefresh();
  void setCartCount(int cartCount);
}
