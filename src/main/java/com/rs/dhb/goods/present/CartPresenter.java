/*
 * Rebuilds one cart request per cached cart line and posts all of them in a single call. silent
 * picks doPostNoHandleError instead of doPostWithHandleError.
 */
package com.rs.dhb.goods.present;

import android.content.Context;

import com.rs.dhb.config.C;
import com.rs.dhb.goods.model.CartRequest;
import com.rs.dhb.goods.model.CartShowResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import store.cart.CartCache;

/**
 * 订货端购物车与服务端同步
 */
public class CartPresenter {

    private static final int REQUEST_SYNC_CART = 1102;

    /**
     * 把本地购物车的每一行（商品、规格、促销、数量、单位）提交到服务端
     */
    public static void syncCart(Context context, NetworkCallback callback, boolean silent) {
        List<CartRequest> requests = new ArrayList<>();
        // The outer key is the goods id; the inner map holds that goods' lines.
        for (Map.Entry<String, Map<String, CartShowResult.CartShowBean>> goods : CartCache.getCart().entrySet()) {
            for (Map.Entry<String, CartShowResult.CartShowBean> line : goods.getValue().entrySet()) {
                // 购物车键为 "规格价格id_促销id"
                String[] key = line.getKey().split("_");
                CartRequest request = new CartRequest();
                request.setGoods_id(goods.getKey());
                request.setPrice_id(key[0]);
                // A key without an underscore is sent with promotion "0". "88_12" gives price 88
                // and promotion 12, while "88" gives price 88 and promotion "0".
                request.setPromotion_id(key.length > 1 ? key[1] : "0");
                request.setNumber(line.getValue().quantity);
                request.setUnits(line.getValue().units);
                requests.add(request);
            }
        }
        // An empty cart is still posted, with an empty request list.
        Map<String, String> params = CartCache.addCartParams(requests);
        if (silent) {
            ZenviDexNet.doPostNoHandleError(context, callback, C.BaseUrl, REQUEST_SYNC_CART, params);
        } else {
            ZenviDexNet.doPostWithHandleError(context, callback, C.BaseUrl, REQUEST_SYNC_CART, params);
        }
    }
}
