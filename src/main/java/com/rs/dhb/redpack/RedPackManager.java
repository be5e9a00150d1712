/*
 * One shared instance builds three dialogs for order red packets: an offer to receive one, a
 * result naming the WeChat nickname, and a prompt to follow the account. Each method returns
 * without showing anything when the activity is null or finishing, so no dialog is attached to a
 * closing window. Receiving starts with WeChat authorization through WechatPayUtils.
 */
package com.rs.dhb.redpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.rs.dhb.pay.wechat.WechatPayUtils;

/**
 * 订单红包的提示框：有红包时提示领取（领取要先经微信授权），领取成功后告知发放到谁的微信，
 * 未关注公众号时提示先关注。
 */
public class RedPackManager {

    /** 红包领取后发出，支付方式页据此隐藏红包入口 */
    private static final String ACTION_RED_PACK_RECEIVED = "red_pack_local_broad_cast";

    private static final RedPackManager INSTANCE = new RedPackManager();

    private RedPackManager() {
    }

    public static RedPackManager getInstance() {
        return INSTANCE;
    }

    /** 提示有红包可领，点“领取”发起微信授权 */
    public void showRedPack(ImageView redPackView, Activity activity, String orderNum) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("恭喜获得红包")
                .setMessage("订单 " + orderNum + " 获得一个红包，领取后发放到您的微信")
                .setNegativeButton("稍后再说", null)
                .setPositiveButton("领取", (dialog, which) -> {
                    // The app is registered with WeChat first; the authorization request is then
                    // sent from the activity.
                    WechatPayUtils.registerApp(activity.getApplicationContext());
                    WechatPayUtils.sendAuthRequest(activity);
                })
                .show();
    }

    /** 红包已领取：告知发放到谁的微信，并通知其他页面隐藏红包 */
    public void showReceiveResult(ImageView redPackView, Activity activity, String nickname, String orderNum) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The broadcast goes out before the dialog is built, so other screens are told at once
        // rather than after the user closes this dialog.
        activity.sendBroadcast(new Intent(ACTION_RED_PACK_RECEIVED));
        new AlertDialog.Builder(activity)
                .setTitle("领取成功")
                .setMessage("订单 " + orderNum + " 的红包已发放到" + nickname + "，请在微信中查收")
                .setPositiveButton("知道了", null)
                .show();
    }

    /** 未关注公众号时无法发放红包 */
    public void showFollowGuide(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请先在微信中关注公众号，再领取红包")
                .setPositiveButton("知道了", null)
                .show();
    }
}
