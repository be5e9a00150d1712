/*
 * Sends the two multi-spec pricing requests to the GoodsManager controller. Each public method
 * builds a value map from the session key and goods id. post then wraps that map as JSON under
 * "val", together with the controller and action names. It posts the request with a fixed request
 * code, so a shared callback can tell the two answers apart.
 */
package rs.dhb.manager.goods.model;

import android.content.Context;

import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多规格设价的接口：加载商品的规格与组合（请求码 1027），保存规格组合（请求码 404）
 */
public class MOptionsPriceModel {

    public void loadDefaultData(Context context, String goodsId, NetworkCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("goods_id", goodsId);
        post(context, "getGoodsMultiOptions", param, 1027, callback);
    }

    public void saveMultiOptions(Context context, String goodsId, List<MMultiPriceResult.MOptionsList> optionsList, NetworkCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("goods_id", goodsId);
        // The combination objects are serialized inside the val JSON. Their field names become the
        // keys the server receives.
        param.put("options_list", optionsList);
        post(context, "saveGoodsMultiOptions", param, 404, callback);
    }

    private void post(Context context, String action, Map<String, Object> param, int requestCode, NetworkCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("c", "GoodsManager");
        params.put("a", action);
        params.put("val", JsonUtils.toJson(param));
        // Failures go through the network helper's error handling rather than any code in this
        // class.
        ZenviDexNet.doPostWithHandleError(context, callback, C.BaseUrl, requestCode, params);
    }
}
