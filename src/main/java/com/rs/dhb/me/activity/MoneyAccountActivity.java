/*
 * Sets up the web-header layout, wires the header back button to back(View) and sets a fixed
 * title; no account data is loaded in this class.
 */
package com.rs.dhb.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 资金账户页（充值结果、H5 的 money_account 跳转到这里）
 */
public class MoneyAccountActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_header_page);
        findViewById(R.id.header_back).setOnClickListener(this::back);
        TextView titleV = findViewById(R.id.header_title);
        titleV.setText("资金账户");
    }
}
