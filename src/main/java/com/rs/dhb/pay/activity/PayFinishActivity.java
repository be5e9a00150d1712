/*
 * Builds the page from intent extras alone and fetches nothing; the done button and the header
 * back both call back.
 */
package com.rs.dhb.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 支付结果页（预存款等直接完成的支付）：按 pay_status 显示成功或失败，以及订单号和本次支付金额
 */
public class PayFinishActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish);

        // type "cz" switches the title to the recharge wording, and any other or missing type
        // keeps the payment title; missing orderNum or paymoney extras leave their texts empty.
        Intent intent = getIntent();
        // A missing pay_status extra reads as false, so the page shows failure.
        boolean paid = intent.getBooleanExtra("pay_status", false);
        ((TextView) findViewById(R.id.header_title)).setText("cz".equals(intent.getStringExtra("type")) ? "充值结果" : "付款结果");
        findViewById(R.id.header_back).setOnClickListener(this::back);
        ((TextView) findViewById(R.id.pay_result_tips)).setText(paid ? "付款成功" : "付款失败");
        ((TextView) findViewById(R.id.pay_result_order)).setText(intent.getStringExtra("orderNum"));
        ((TextView) findViewById(R.id.pay_result_money)).setText(intent.getStringExtra("paymoney"));
        findViewById(R.id.pay_result_done).setOnClickListener(this::back);
    }
}
