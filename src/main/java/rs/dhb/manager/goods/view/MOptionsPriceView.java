/*
 * Screen contract for multi-spec pricing. Through it the presenter shows spec names, the
 * combination list with its click callback, changes to price-set state and the outcome of saving.
 */
package rs.dhb.manager.goods.view;

import com.rs.dhb.web.js.AdapterClickListener;

import java.util.List;

import rs.dhb.manager.goods.model.MMultiPriceResult;

/**
 * 多规格设价页：MOptionsPriceAddPresenter 通过它展示规格、规格组合与保存结果
 */
public interface MOptionsPriceView {

    /** 展示商品已有的规格（最多两个） */
    void showDefault(List<MMultiPriceResult.MMultiList> multiList);

    /** 展示规格组合；点组合设价、点删除移除组合都经 callback 交回 */
    void showOptions(List<MMultiPriceResult.MOptionsList> optionsList, AdapterClickListener callback);

    void showMulti1(String multiName);

    void showMulti2(String multiName);

    /** 组合的设价状态有变化 */
    void notifyOptions();

    void showSuccess(boolean success);
}
