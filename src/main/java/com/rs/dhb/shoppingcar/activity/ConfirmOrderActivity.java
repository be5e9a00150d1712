package com.rs.dhb.shoppingcar.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.shoppingcar.model.CheckResult;

/**
 * 确认订单页：团购等促销的下单确认，带入校验结果（checkItem）、促销 id 与提交的购物车 JSON（cart）
 */
public class ConfirmOrderActivity extends DHBActivity {

    private CheckResult.CheckData checkItem;
    private String promotionId;
    private boolean isGroupBuy;
    private String cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
        checkItem = (CheckResult.CheckData) getIntent().getSerializableExtra("checkItem");
        promotionId = getIntent().getStringExtra("promotion_id");
        isGroupBuy = getIntent().getBooleanExtra("isGroupBuy", false);
        cart = getIntent().getStringExtra("cart");
    }
}
