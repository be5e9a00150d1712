/*
 * The cart state is static and shared by all callers. cart maps a goods id to a cart key to a row,
 * and is either replaced whole by saveCart or edited by applyRequests; cartData keeps the server's
 * latest totals. Instances exist only for addToCart: the requests go into pendingRequests and are
 * posted. networkSuccess applies them to cart only when the response code is "100", then posts
 * EventAddCartNew(null) and EventCartInfo. Every other outcome reaches networkFailure, which posts
 * EventAddCartNew with an error text. The static helpers also query the locally synced Sugar
 * tables and play the fly animation.
 */
package store.cart;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.model.CartBaseInfoResult;
import com.rs.dhb.goods.model.CartRequest;
import com.rs.dhb.goods.model.CartShowResult;
import com.rs.dhb.goods.model.EventAddCartNew;
import com.rs.dhb.goods.model.EventCartInfo;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.shoppingcar.model.NewCartResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.EventBusHelper;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import data.dhb.db.BaseClient;
import data.dhb.db.MCartMark;

/**
 * 购物车的本机缓存。订货端：购物车内容按 商品id -> 购物车键(规格+促销) -> 行 保存，来自 H5 页面
 * 推送的购物车或本机加购；加购请求提交到服务端后刷新合计并发出 EventAddCartNew / EventCartInfo。
 * 管理端离线下单：查询本机同步的客户与购物车备注。
 */
public class CartCache implements NetworkCallback {
    /**
     * Passed to ZenviDexNet as the request code. The callbacks below do not branch on it.
     */
    private static final int REQUEST_ADD_CART = 1101;

    /** 当前可见页面的类名，由页面在显示时写入 */
    public static String currentPage;

    /**
     * Null until saveCart parses a cart or applyRequests creates one, and null again after clear.
     * isCartLoaded reports exactly this.
     */
    private static Map<String, Map<String, CartShowResult.CartShowBean>> cart;
    /**
     * Written only by networkSuccess and cleared only by clear.
     */
    private static NewCartResult.DataBean cartData;

    /**
     * Holds the requests of the latest addToCart on this instance. networkSuccess applies whatever
     * it holds when the response arrives.
     */
    private List<CartRequest> pendingRequests;

    /**
     * 购物车键：规格价格id + 促销id，同一规格在不同促销下是不同的购物车行。
     * 例如 price_id 12、促销 5 得到 "12_5"；没有促销时为 "12_0"
     */
    public static String buildCartKey(String priceId, GoodsItem.GoodsPromotion promotion) {
        // Stays null when promotion or its default promotion is missing. Below, a null or empty id
        // both become "0".
        String promotionId = null;
        if (promotion != null && promotion.getDefault_promotion() != null) {
            promotionId = promotion.getDefault_promotion().getPromotion_id();
        }
        return priceId + "_" + (StringUtils.isEmpty(promotionId) ? "0" : promotionId);
    }

    public static synchronized CartShowResult.CartShowBean getCartBean(String goodsId, String cartKey) {
        // Returns null when the cart is not loaded, goodsId is null, the goods is unknown, or
        // there is no row under cartKey.
        if (cart == null || goodsId == null) {
            return null;
        }
        Map<String, CartShowResult.CartShowBean> goodsCart = cart.get(goodsId);
        return goodsCart == null ? null : goodsCart.get(cartKey);
    }

    public static CartShowResult.CartShowBean getCartShowBean(NewCartResult.DataBean.ListBean item) {
        // Wraps the list item's promotion fields the same way applyRequests wraps a request's, so
        // both produce the same key for the same price and promotion.
        GoodsItem.GoodsPromotion promotion = new GoodsItem.GoodsPromotion();
        promotion.setDefault_promotion(GoodsItem.DefaultPromotion.getInstance(item.getPromotion_id(), item.getPromotion_type()));
        return getCartBean(item.getGoods_id(), buildCartKey(item.getPrice_id(), promotion));
    }

    /**
     * 保存 H5 页面推送的购物车（json）；解析失败时保留原缓存
     */
    public static synchronized void saveCart(String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        Map<String, Map<String, CartShowResult.CartShowBean>> parsed = JsonUtils.fromJsonOrNull(content,
                new TypeToken<Map<String, Map<String, CartShowResult.CartShowBean>>>() {
                }.getType());
        // A null parse result keeps the old map. A non-null result replaces it whole, which also
        // drops rows that applyRequests added locally.
        if (parsed != null) {
            cart = parsed;
        }
    }

    public static synchronized boolean isCartLoaded() {
        return cart != null;
    }

    public static synchronized Map<String, Map<String, CartShowResult.CartShowBean>> getCart() {
        // Returns the live map, not a copy, so callers see later changes and any edits they make
        // change the cache.
        return cart;
    }

    /**
     * 购物车里的所有行
     */
    public static synchronized List<CartShowResult.CartShowBean> getItems() {
        // Builds a fresh list on each call, flattening the rows of every goods entry. The list is
        // empty when no cart is loaded.
        List<CartShowResult.CartShowBean> items = new ArrayList<>();
        if (cart != null) {
            for (Map<String, CartShowResult.CartShowBean> goodsCart : cart.values()) {
                items.addAll(goodsCart.values());
            }
        }
        return items;
    }

    /**
     * 服务端最近一次返回的购物车合计，未加购过时为 null
     */
    public static NewCartResult.DataBean getCartData() {
        return cartData;
    }

    /**
     * 退出登录时清空
     */
    public static synchronized void clear() {
        cart = null;
        cartData = null;
    }

    /**
     * 离线下单：本机是否有该客户的同步数据
     */
    public static boolean hasValue(String clientId) {
        // A null or empty id returns false without touching the database.
        if (StringUtils.isEmpty(clientId)) {
            return false;
        }
        return SugarRecord.count(BaseClient.class, "client_id = ?", new String[]{clientId}) > 0;
    }

    /**
     * 离线购物车的商品备注；参数为 null 的条件不参与查询
     */
    public static List<MCartMark> queryMarks(String clientId, String goodsId, String markUuid) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        appendCondition(where, args, "client_id", clientId);
        appendCondition(where, args, "goods_id", goodsId);
        appendCondition(where, args, "mark_uuid", markUuid);
        // Example: clientId "7", goodsId null and markUuid "u1" give "client_id = ? and mark_uuid
        // = ?" with args ["7", "u1"]. When all three are null, every mark is returned.
        if (args.isEmpty()) {
            return SugarRecord.listAll(MCartMark.class);
        }
        return SugarRecord.find(MCartMark.class, where.toString(), args.toArray(new String[0]));
    }

    private static void appendCondition(StringBuilder where, List<String> args, String column, String value) {
        // Only null is skipped. An empty string still becomes a condition that matches an empty
        // column value.
        if (value == null) {
            return;
        }
        if (where.length() > 0) {
            where.append(" and ");
        }
        where.append(column).append(" = ?");
        args.add(value);
    }

    /**
     * 加购飞入动画：从 startView 处飞到购物车图标，结束后执行 onEnd
     *
     * @param cartLocation 购物车图标在窗口中的坐标
     */
    public static void playAddCartAnimation(int[] cartLocation, View startView, View cartIcon, ViewGroup rootLayout,
                                            Activity activity, Runnable onEnd) {
        int[] startLocation = new int[2];
        startView.getLocationInWindow(startLocation);
        int[] rootLocation = new int[2];
        rootLayout.getLocationInWindow(rootLocation);

        int size = activity.getResources().getDimensionPixelSize(R.dimen.dimen_40_dip);
        ImageView flyView = new ImageView(activity);
        flyView.setImageResource(R.drawable.bg_cart_btn);
        rootLayout.addView(flyView, new ViewGroup.LayoutParams(size, size));
        // Window coordinates are made relative to rootLayout by subtracting its own window
        // position, because the fly view is placed inside it.
        flyView.setX(startLocation[0] - rootLocation[0]);
        flyView.setY(startLocation[1] - rootLocation[1]);
        // The (iconWidth - size) / 2 offset centres the fly view over the cart icon. For example,
        // an 80 px icon and a 40 px view add 20.
        flyView.animate()
                .x(cartLocation[0] - rootLocation[0] + (cartIcon.getWidth() - size) / 2f)
                .y(cartLocation[1] - rootLocation[1] + (cartIcon.getHeight() - size) / 2f)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setDuration(500)
                .withEndAction(() -> {
                    rootLayout.removeView(flyView);
                    if (onEnd != null) {
                        onEnd.run();
                    }
                })
                .start();
    }

    /**
     * 把加购行提交到服务端（DingHuo/addCart）；结果通过 EventAddCartNew 通知，成功时 error_message 为空，
     * 服务端拒绝时为它的 message，本机购物车不变
     */
    public void addToCart(Context context, List<CartRequest> requests) {
        pendingRequests = requests;
        ZenviDexNet.doPostNoHandleError(context, this, C.BaseUrl, REQUEST_ADD_CART, addCartParams(requests));
    }

    /** DingHuo/addCart 的表单 */
    public static Map<String, String> addCartParams(List<CartRequest> requests) {
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("skey", AppConfig.skey);
        // cart is itself a JSON string inside the val JSON, so the requests are encoded twice.
        valueMap.put("cart", JsonUtils.toJson(requests));

        Map<String, String> params = new HashMap<>();
        params.put("c", "DingHuo");
        params.put("a", "addCart");
        params.put("val", JsonUtils.toJson(valueMap));
        return params;
    }

    private static synchronized void applyRequests(List<CartRequest> requests) {
        if (requests == null) {
            return;
        }
        if (cart == null) {
            cart = new HashMap<>();
        }
        for (CartRequest request : requests) {
            GoodsItem.GoodsPromotion promotion = new GoodsItem.GoodsPromotion();
            promotion.setDefault_promotion(GoodsItem.DefaultPromotion.getInstance(request.getPromotion_id(), request.getPromotion_type()));
            String key = buildCartKey(request.getPrice_id(), promotion);
            // The goods map is created before the quantity check, so removing a line for an
            // unknown goods id leaves an empty map behind.
            Map<String, CartShowResult.CartShowBean> goodsCart = cart.get(request.getGoods_id());
            if (goodsCart == null) {
                goodsCart = new HashMap<>();
                cart.put(request.getGoods_id(), goodsCart);
            }
            // A zero or empty quantity removes the line.
            if (NumberFormatUtils.toDouble(request.getNumber()) <= 0) {
                goodsCart.remove(key);
                continue;
            }
            // Each new row holds only units and quantity, and it replaces any row under the same
            // key. Other fields that a pushed cart had on that row are lost.
            CartShowResult.CartShowBean bean = new CartShowResult.CartShowBean();
            bean.units = request.getUnits();
            bean.quantity = request.getNumber();
            goodsCart.put(key, bean);
        }
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        // Only code "100" counts as success. A null result or any other code goes to
        // networkFailure and leaves the local cart unchanged.
        if (result == null || !"100".equals(JsonUtils.getJsonString(result.toString(), "code"))) {
            networkFailure(requestCode, result);
            return;
        }
        CartBaseInfoResult cartResult = result == null ? null
                : JsonUtils.fromJsonOrNull(result.toString(), CartBaseInfoResult.class);
        // The totals are replaced only when the body parses and has data. Otherwise the previous
        // cartData stays.
        if (cartResult != null && cartResult.data != null) {
            cartData = cartResult.data;
        }
        applyRequests(pendingRequests);
        // The local cart is updated before the events fire, so listeners read the new state. A
        // null message marks success.
        EventBusHelper.post(new EventAddCartNew(null));
        EventBusHelper.post(new EventCartInfo());
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        // Uses the response's message field. It falls back to the fixed text when result is null
        // or the message is empty.
        String message = result == null ? null : JsonUtils.getJsonString(result.toString(), "message");
        EventBusHelper.post(new EventAddCartNew(StringUtils.isEmpty(message) ? "加入购物车失败" : message));
    }
}
