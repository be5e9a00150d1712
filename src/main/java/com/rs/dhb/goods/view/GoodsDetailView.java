/*
 * Callback contract for a goods-detail screen: a presenter pushes parsed results into it through
 * one method per kind of data, such as the detail itself, combined prices, promotions and prices
 * keyed by string, a goods list or its empty state, option picker data and three detail text
 * fields, and calls hideLoading when loading ends. onResult passes only a method name and an
 * untyped argument, so the implementer must dispatch on that name and cast the argument itself.
 */
package com.rs.dhb.goods.view;

import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.NGoodsDetailResult;
import com.rs.dhb.goods.model.NOptionsResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.goods.model.MGoodsDetailResult;

public interface GoodsDetailView {

    void showGoodsDetail(NGoodsDetailResult.NGoodsDetailData data);

    void showPriceCombined(ArrayList<MGoodsDetailResult.MGoodsPriceCombined> priceCombineds);

    /**
     * 显示促销
     *
     * @param promotions
     */
    void showPromotions(Map<String, GoodsItem.GoodsPromotion> promotions);

    /**
     * 显示价格
     *
     * @param prices
     */
    void showPrices(Map<String, String> prices);

    /**
     * 显示商品
     *
     * @param goods
     */
    void showGoodsList(List<GoodsItem> goods);

    /**
     * 显示空列表
     */
    void showEmptyGoods();

    /**
     * 显示商品规格选择界面
     *
     * @param optionsData
     */
    void showOptions(NOptionsResult.NOptionsData optionsData);

    void showGoodsPrice(String goodsName, String goodsItemId, String price);

    /**
     * 显示商品详情信息
     *
     * @param data1
     * @param data2
     * @param data3
     */
    void showDetailInfo(String data1, String data2, String data3);

    /**
     * 加载完成
     */
    void hideLoading();

    void onResult(String methodName, Object args);
}
