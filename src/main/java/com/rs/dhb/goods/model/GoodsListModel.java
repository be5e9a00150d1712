/*
 * Builds the goods-promotion request and posts it; the answer comes back through the given
 * callback.
 */
package com.rs.dhb.goods.model;

import android.content.Context;

import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表的数据请求
 */
public class GoodsListModel {

    /**
     * 请求一组商品的促销信息（Promotion/goodsPromotion），goodsIds 以逗号分隔，结果为请求码 466
     */
    public void loadPromotion(Context context, String goodsIds, NetworkCallback callback) {
        Map<String, String> param = new HashMap<>();
        // The business parameters, including skey, are serialized to JSON and sent as the single
        // val field next to the c and a route fields.
        param.put("skey", AppConfig.skey);
        param.put("goods_id", goodsIds);
        Map<String, String> map = new HashMap<>();
        map.put("c", "Promotion");
        map.put("a", "goodsPromotion");
        map.put("val", JsonUtils.mapToJsonString(param));
        // The error-handling post variant is used.
        ZenviDexNet.doPostWithHandleError(context, callback, C.BaseUrl, 466, map);
    }
}
