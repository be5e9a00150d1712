/*
 * Sends the goods detail screen's requests to the base URL. Each method fills a value map with the
 * session key and a goods id, names the controller and action in params, and posts with a fixed
 * request code. The callback gets that code as its type, which is how one NetworkCallback can tell
 * the replies apart. Most methods show a loading dialog first; loadCombinedDetailData and
 * loadRelationGoods do not.
 */
package com.rs.dhb.goods.model;

import android.app.Activity;

import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class GoodsDetailModel {

  /**
   * Uses request code 460. It is the only method that also sets an appname param and sends the
   * "from" field in its value map.
   */
  public void getImAccount(Activity context, String id, NetworkCallback networkCallback) {
    LoadingDialog.show(context, "加载中...");

    String url = C.BaseUrl;

    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("from", "android");
    valueMap.put("goods_id", id);

    Map<String, String> params = new HashMap<>();
    params.put("c", "Index");
    params.put("a", "getIMaccount");
    params.put("appname", "IM");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(context, networkCallback, url, 460, params);
  }

  /**
   * Uses request code 420.
   */
  public void likeGoods(Activity context, String goodsId, NetworkCallback networkCallback) {
    LoadingDialog.show(context, "加载中...");
    String url = C.BaseUrl;
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("goods_id", goodsId);

    Map<String, String> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "followGoods");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(context, networkCallback, url, 420, params);
  }

  /**
   * Uses request code 2033 and shows no loading dialog, so it can run alongside another request
   * without a second dialog.
   */
  public void loadCombinedDetailData(Activity context,
      String goodsId, NetworkCallback networkCallback) {
    String url = C.BaseUrl;
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("goods_id", goodsId);

    Map<String, String> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "getGoodsPriceGroup");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(context, networkCallback, url, 2033, params);
  }

  /**
   * Unlike the other methods, this puts val into params as a map rather than a JSON string, and
   * posts without the shared error handling, so the callback must handle error replies itself.
   * full_gift_id is sent only when groupItemId is not null. Request code 405.
   */
  public void loadDetailData(Activity context,
      String goodsId, String groupItemId, NetworkCallback networkCallback) {
    LoadingDialog.show(context, "加载中...");
    String url = C.BaseUrl;
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("goods_id", goodsId);
    if (groupItemId != null) {
      valueMap.put("full_gift_id", groupItemId);
    }

    Map<String, Object> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "goodsContent");
    params.put("val", valueMap);

    ZenviDexNet.doPostNoHandleError(context, networkCallback, url, 405, params);
  }

  /**
   *   商品规格信息
   */
  public void loadOptionsData(Activity context,String mGoodsId, NetworkCallback networkCallback) {
    Map<String, Object> valueMap = new HashMap<>();
    LoadingDialog.show(context, "加载中...");
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("goods_id", mGoodsId);

    Map<String, String> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "goodsMultiOptions");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(context, networkCallback, C.BaseUrl, 404, params);
  }

  /**
   * Uses request code 426 and shows no loading dialog.
   */
  public void loadRelationGoods(Activity context,
      String goodsId, NetworkCallback networkCallback) {
    String url = C.BaseUrl;

    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("goods_id", goodsId);

    Map<String, String> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "getRelationGoods");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(context, networkCallback, url, 426, params);
  }

  /**
   * Request code 458. The share title, the price and a fixed source_device value go out with the
   * goods id.
   */
  public void loadShareData(Activity context, String goodsId, String shareInfo,
      String salePrice, NetworkCallback networkCallback) {
    LoadingDialog.show(context, "加载中...");

    String url = C.BaseUrl;
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("share_title", shareInfo);
    valueMap.put("goods_id", goodsId);
    valueMap.put("price", salePrice);
    valueMap.put("source_device", "android");

    Map<String, String> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "shareGoodsConfirm");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(context, networkCallback, url, 458, params);
  }

  /**
   * Request code 465. Only the session key and the goods id are sent.
   */
  public void loadShareInfo(Activity context, String goodsId, NetworkCallback networkCallback) {
    LoadingDialog.show(context, "加载中...");
    String url = C.BaseUrl;

    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    //goods_id 商品ID
    valueMap.put("goods_id", goodsId);

    Map<String, String> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "shareGoods");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(context, networkCallback, url, 465, params);
  }
}
