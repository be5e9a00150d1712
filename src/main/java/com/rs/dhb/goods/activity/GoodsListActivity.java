/*
 * Goods list page with a back button and a title supplied by the caller.
 */
package com.rs.dhb.goods.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 商品列表页：标题取调用方传入的 title（满赠活动、分类、品牌、标签等筛选条件这里还不读）
 */
public class GoodsListActivity extends DHBActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_header_page);
        title = getIntent().getStringExtra("title");

        findViewById(R.id.header_back).setOnClickListener(this::back);
        TextView titleV = findViewById(R.id.header_title);
        // A null or empty title falls back to the all-goods string.
        titleV.setText(TextUtils.isEmpty(title) ? getString(R.string.string_category5_all_goods) : title);
    }
}
