/*
 * Keeps the in-memory cart in MHomeActivity.cartGoodsMap in step with a serialized copy in
 * preferences, and offers to bring it back on a later launch. The preference key is built from
 * login_name and chosen_client_id, so stored data exists only while both are set. syncCartData
 * writes the map on a background task, but only while MOrderValetActivity is active and mock mode
 * is off. restoreUnfinishedOrder reads and deserializes the copy, then asks the user whether to
 * restore or discard it. clearSessionData empties the in-memory order state and clears the chosen
 * client last, because the stored copy can only be found while the client id is still set.
 */
package rs.dhb.manager.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.DataUtil;

import java.io.IOException;
import java.util.Map;

import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.activity.ReturnListHelper;
import rs.dhb.manager.order.activity.MOrderValetActivity;
import rs.dhb.manager.view.DHBDialog;

import support.app.SessionCache;

/**
 * <p>
 * 保存购物车数据，并在崩溃后恢复未完成的订单
 */
public class CartDataManager {

    /**
     * <p>
     * 重置订单状态
     */
    static void resetOrderState(){
        // Empties both the static cart map and SessionCache's order data; it does not touch the
        // stored copy.
        clearOrderCache();
    }

    /**
     * <p>
     * 删除当前用户本地保存的购物车数据
     *
     * @param context c
     */
    private static void saveCartData(final Context context) {
        // Only delegates to removeCartData, so the current user's stored copy is deleted, not
        // written.
        removeCartData(context);
    }

    //重置chosen_client_id
    private static void clearChosenClient(Context context) {
        PreferenceUtils.putString(context, "chosen_client_id", null);
    }

    //清空购物车中的商品
    private static void clearOrderCache() {
        //清 购物车
        MHomeActivity.cartGoodsMap.clear();
        SessionCache.clearOrderData();
    }

    //清空订单状态和已选客户, justCart 为 true 时同时删除本地购物车数据
    public static void clearSessionData(Context context, boolean justCart) {
        // The justCart branch also deletes the stored copy. It must run before clearChosenClient,
        // because once chosen_client_id is cleared the key cannot be built and the removal would
        // do nothing.
        if (justCart) {
            clearOrderCache();
            CartDataManager.saveCartData(context);
        } else {
            resetOrderState();
        }
        //清selectedClient中的数据
        clearChosenClient(context);
    }

    //得到key
    private static String buildCartDataKey(Context context) {
        // Returns null when either value is missing. Every caller treats a null key as having no
        // stored cart.
        String username = PreferenceUtils.getString(context, "login_name");
        String customerId = PreferenceUtils.getString(context, "chosen_client_id");
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(customerId)) {
            return null;
        }
        // Example: login "u1" with client "42" gives "u1_42_str_cart_data", so each user and
        // client pair has its own slot.
        return username + "_" + customerId + "_str_cart_data";
    }

    //按照规则删数据
    private static void removeCartData(Context context) {
        //删除现在用户使用的购物车数据
        String key = buildCartDataKey(context);
        if (!StringUtils.isEmpty(key)) PreferenceUtils.putString(context, key, null);
    }

    //显示上次正在进行的订单
    public static void restoreUnfinishedOrder(final Activity activity) {
        // Nothing is restored unless a user and a client are both set, because the key depends on
        // both.
        String key = buildCartDataKey(activity);
        if (StringUtils.isEmpty(key)) return;
        String cartData = PreferenceUtils.getString(activity, key);
        if (!StringUtils.isEmpty(cartData)) {
            try {
                // The raw cast accepts any Map. A ClassCastException or a deserialization failure
                // falls through to the catch below, and the user is not prompted.
                final Map cartMap = (Map) DataUtil.deserialize(cartData);
                if (cartMap == null) return;
                // An empty map is treated like no data: no dialog appears and the stored entry is
                // left in place.
                if (cartMap.size() > 0) {
                    DialogFactory.createMessageDialog(activity, new DHBDialog.DialogClickListener() {
                        @Override
                        public void onNegativeClick(DHBDialog dialog, View v, Object data) {
                            //不进行同步,重置订单状态
                            resetOrderState();
                            //清空文件数据
                            saveCartData(activity);
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(DHBDialog dialog, View v, Object data) {
                            // Replaces the static cart with the converted map. The stored copy is
                            // then removed, and a later syncCartData call writes it again.
                            MHomeActivity.cartGoodsMap = ReturnListHelper.toCartMap(cartMap);
                            //删除文件数据
                            removeCartData(activity);
                            //记录恢复数据的来源
                            PreferenceUtils.putString(activity, "crash_recover_data_from", "ClientId");
                            dialog.dismiss();
                        }
                    }, "检测到有未完成的订单，是否同步？").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void syncCartData(final Context context) {
        //符合条件再来进行同步
        if (MOrderValetActivity.isActive && !MHomeActivity.isMockMode) {
            // The key is built on the calling thread before the task starts, so the preferences
            // read at this point decide the slot.
            final String key = buildCartDataKey(context);
            if (StringUtils.isEmpty(key)) return;
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    try {
                        // Serializes whatever cartGoodsMap holds when the background thread runs,
                        // not its state at the time syncCartData was called.
                        String data = DataUtil.serialize(MHomeActivity.cartGoodsMap);
                        if (!StringUtils.isEmpty(key))
                            PreferenceUtils.putString(context, key, data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }
}
