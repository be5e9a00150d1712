/*
 * Callback contract for a goods screening screen: the implementer receives filter choices, a page
 * of goods results, promotion info keyed by string and option picker data. It is also told to show
 * and hide its loading state through showLoading and hideLoading, separately from the data calls.
 */
package com.rs.dhb.goods.view;

import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.GoodsResult;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.model.ScreeningItemResult;

import java.util.Map;

public interface GoodsScreeningView{
    /**
     * 显示商品筛选列表
     *
     * @param screeningData
     */
    void showScreening(ScreeningItemResult.ScreeningData screeningData);

    /**
     * 显示商品列表
     *
     * @param goodsResult 商品列表
     */
    void showGoodsResult(GoodsResult.GoodsResult2 goodsResult);

    /**
     * 显示商品本品优惠及满赠信息
     *
     * @param promotions
     */
    void showPromotions(Map<String, GoodsItem.GoodsPromotion> promotions);

    /**
     * 显示商品规格选择界面
     *
     * @param optionsData
     */
    void showOptions(NOptionsResult.NOptionsData optionsData);

    /**
     * 加载完成
     */
    void hideLoading();

    void showLoading();
}
