/*
 * Fetches the purchasable specifications of one goods item from DingHuo/goodsMultiOptions. When
 * the answer carries goods_order data, it opens a NewAdd2SPCDialog2 over the activity. Both entry
 * points share requestOptions, which shows a loading dialog and posts with this object as the
 * callback, and the answer arrives in networkSuccess. The result callback and dismiss listener are
 * held in fields and read when the dialog is built. Every valid answer builds a new dialog, but
 * nothing is shown when the activity is finishing or the data is incomplete.
 */
package com.rs.dhb.common.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.view.NewAdd2SPCDialog2;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 订货端列表上的“加入购物车”：按商品取规格（DingHuo/goodsMultiOptions），再打开加购弹窗。
 * 弹窗在取到规格后才创建，所以先设置的关闭监听会在创建时挂上。
 */
public class CartGoodsActionHelper implements NetworkCallback {
    /**
     * The request code that networkSuccess checks to recognise this request's answer.
     */
    private static final int REQUEST_OPTIONS = 404;

    private final Activity activity;
    private ResultCallback resultCallback;
    private DialogInterface.OnDismissListener dismissListener;
    private NewAdd2SPCDialog2 optionsDialog;

    public CartGoodsActionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param callback 加购成功后以 9999 回调，可为 null
     */
    public void showOptions(String goodsId, ResultCallback callback) {
        // Stored before the request goes out, so showOptionsDialog can pass it into the dialog
        // when the answer arrives.
        this.resultCallback = callback;
        // The nulls keep from, price_id, promotion_id and promotion_type out of the request.
        requestOptions(goodsId, null, null, null, null);
    }

    /**
     * 从购物车、促销详情等入口修改某个规格的数量；from 标明入口，价格与促销用来限定规格
     */
    public void openGoodsInput(String goodsId, String from, String priceId, String promotionId, String promotionType) {
        requestOptions(goodsId, from, priceId, promotionId, promotionType);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        // A dialog from an earlier answer gets the new listener at once. A dialog not yet built
        // gets it in showOptionsDialog.
        if (optionsDialog != null) {
            optionsDialog.setOnDismissListener(listener);
        }
    }

    private void requestOptions(String goodsId, String from, String priceId, String promotionId, String promotionType) {
        LoadingDialog.show(activity, "加载中...");
        Map<String, String> valueMap = new HashMap<>();
        // The session key is read at request time, so the key current at that moment is the one
        // sent.
        valueMap.put("skey", AppConfig.skey);
        valueMap.put("goods_id", goodsId);
        // Only non-empty optional values are added. For example, openGoodsInput with a priceId of
        // "" sends no price_id key.
        putIfNotEmpty(valueMap, "from", from);
        putIfNotEmpty(valueMap, "price_id", priceId);
        putIfNotEmpty(valueMap, "promotion_id", promotionId);
        putIfNotEmpty(valueMap, "promotion_type", promotionType);

        Map<String, String> params = new HashMap<>();
        // Request format for the endpoint at C.BaseUrl: the controller goes in c, the action in a,
        // and all arguments as one JSON string in val.
        params.put("c", "DingHuo");
        params.put("a", "goodsMultiOptions");
        params.put("val", JsonUtils.toJson(valueMap));
        ZenviDexNet.doPostWithHandleError(activity, this, C.BaseUrl, REQUEST_OPTIONS, params);
    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private void showOptionsDialog(NOptionsResult.NOptionsData data) {
        // A finishing activity cannot host a new dialog, so the answer is dropped.
        if (activity.isFinishing()) {
            return;
        }
        // Each answer replaces the field with a new dialog. The earlier one is no longer reachable
        // through setOnDismissListener.
        optionsDialog = new NewAdd2SPCDialog2(data, resultCallback, activity, R.style.Dialog_Fullscreen);
        optionsDialog.setOnDismissListener(dismissListener);
        optionsDialog.show();
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        // Other request codes and null results are ignored.
        if (requestCode == REQUEST_OPTIONS && result != null) {
            // The result is parsed from its toString form into NOptionsResult.
            NOptionsResult optionsResult = (NOptionsResult) JsonUtils.fromJson(result.toString(), NOptionsResult.class);
            // All three must be present. Without goods_order nothing is shown and no message is
            // given.
            if (optionsResult != null && optionsResult.getData() != null
                    && optionsResult.getData().getGoods_order() != null) {
                showOptionsDialog(optionsResult.getData());
            }
        }
    }
}
