/*
 * Handles the add button for single-spec goods in the offline order list by writing straight into
 * MHomeActivity's shared static cart map, keyed by goods_id. The first add creates the cart entry
 * and one options row in base units with count "1" and the price taken from whole_price. Later
 * adds raise that first row's count by one. The listener then gets action 9000, the clicked view
 * and the goods_id.
 */
package rs.dhb.manager.adapter;

import android.content.Context;
import android.view.View;

import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.placeod.model.MCartOfflineGoodsModel;
import rs.dhb.manager.placeod.model.MCartOfflineOptionsModel;
import rs.dhb.manager.placeod.model.MPLGoodsListResult;

/**
 * 代客下单（线下）商品列表，单规格商品：点“加入”直接把 1 个基本单位放入 MHomeActivity.cartGoodsMap
 * （已在购物车时数量加 1），再以动作 9000 和按钮 view 通知列表刷新。
 */
public class MGoodsNoOptionsAdapter extends MPLGoodsListAdapter {

    public MGoodsNoOptionsAdapter(List<MPLGoodsListResult.MPLGoodsList> list, Context context, AdapterClickListener listener) {
        super(list, context, listener);
    }

    @Override
    protected void onAddClicked(View v, MPLGoodsListResult.MPLGoodsList item) {
        // An existing cart entry is reused so that repeated adds build up on it.
        MCartOfflineGoodsModel cartGoods = MHomeActivity.cartGoodsMap.get(item.getGoods_id());
        if (cartGoods == null) {
            cartGoods = new MCartOfflineGoodsModel();
            cartGoods.goods_id = item.getGoods_id();
            cartGoods.goods_picture = item.getGoods_picture();
            MHomeActivity.cartGoodsMap.put(item.getGoods_id(), cartGoods);
        }
        // Only the first options row is ever created or raised here.
        if (cartGoods.optionsList.isEmpty()) {
            MCartOfflineOptionsModel options = new MCartOfflineOptionsModel();
            options.price_id = item.getPrice_id();
            options.units = "base_units";
            options.options_count = "1";
            options.chosen_price = NumberFormatUtils.toDouble(item.getWhole_price());
            cartGoods.optionsList.add(options);
        } else {
            MCartOfflineOptionsModel options = cartGoods.optionsList.get(0);
            // The count is read as a double and written back with String.valueOf: "1" becomes 2.0
            // and is stored as "2.0".
            options.options_count = String.valueOf(NumberFormatUtils.toDouble(options.options_count) + 1);
        }
        // The map carries the goods_id so the listener can tell which row changed.
        Map<String, String> added = new HashMap<>();
        added.put("goods_id", item.getGoods_id());
        listener.adapterViewClicked(9000, v, added);
    }
}
