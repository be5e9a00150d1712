/*
 * Shows the shared plain title layout titled for promotions; the page sets nothing beyond the
 * title.
 */
package com.rs.dhb.sale.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 促销活动列表页
 */
public class SaleListActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("促销活动");
    }
}
