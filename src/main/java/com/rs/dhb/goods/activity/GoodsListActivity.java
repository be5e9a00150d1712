package com.rs.dhb.goods.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 商品列表页：按满赠活动、分类、品牌或标签筛选，标题取调用方传入的 title
 */
public class GoodsListActivity extends DHBActivity {

    private String title;
    private String fullGiftId;
    private String categoryId;
    private String brand;
    private String tagId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_header_page);
        title = getIntent().getStringExtra("title");
        fullGiftId = getIntent().getStringExtra("full_gift_id");
        categoryId = getIntent().getStringExtra("category_id");
        brand = getIntent().getStringExtra("brand");
        tagId = getIntent().getStringExtra("tag_id");

        findViewById(R.id.header_back).setOnClickListener(this::back);
        TextView titleV = findViewById(R.id.header_title);
        titleV.setText(TextUtils.isEmpty(title) ? getString(R.string.string_category5_all_goods) : title);
    }
}
