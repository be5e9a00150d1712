package com.rs.dhb.shoppingcar.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 确认订单页：团购等促销的下单确认（调用方带入的 checkItem、promotion_id、cart 这里还不读）
 */
public class ConfirmOrderActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
    }
}
