/*
 * Captures an activity, an order number and an icon at creation. On each click it asks the shared
 * RedPackManager to show that order's red packet prompt.
 */
package com.rs.dhb.redpack;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * 点击红包图标：弹出该订单的红包领取提示
 */
public class RedPackClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String orderNum;
    private final ImageView redPackView;

    public RedPackClickListener(Activity activity, String orderNum, ImageView redPackView) {
        this.activity = activity;
        this.orderNum = orderNum;
        this.redPackView = redPackView;
    }

    @Override
    public void onClick(View v) {
        RedPackManager.getInstance().showRedPack(redPackView, activity, orderNum);
    }
}
