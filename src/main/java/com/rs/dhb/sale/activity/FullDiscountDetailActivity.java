/*
 * Shows the shared plain title layout with its title set to the full-discount name, and nothing
 * more on the page.
 */
package com.rs.dhb.sale.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 满立惠活动详情页（调用方带入的 promotion_id 这里还不读）
 */
public class FullDiscountDetailActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("满立惠");
    }
}
