/*
 * start sets only goodsItemId, so on that path the name is empty and the out-of-stock marker is
 * hidden. onCreate fills the two text views, shows missing extras as empty text, and makes the
 * back button finish the page.
 */
package com.rs.dhb.goods.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;

/**
 * 订货端商品详情页（最简形式）：显示打开时传入的商品名称与商品 id，缺货时显示缺货标记。
 * extras："goodsItemId" 商品 id，"name" 商品名称（可无），"isNoGoods" 为 "T" 表示缺货。
 */
public class NewGoodsDetailActivity extends DHBActivity {

    public static void start(Activity activity, String goodsId) {
        Intent intent = new Intent(activity, NewGoodsDetailActivity.class);
        intent.putExtra("goodsItemId", goodsId);
        AppConfig.openActivity(intent, activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_goods_detail);
        String goodsId = getIntent().getStringExtra("goodsItemId");
        String name = getIntent().getStringExtra("name");
        ((TextView) findViewById(R.id.goodsDetailNameTv)).setText(name == null ? "" : name);
        ((TextView) findViewById(R.id.goodsDetailIdTv)).setText(goodsId == null ? "" : goodsId);
        // The match is exact and case-sensitive: only "T" shows the marker, and null or any other
        // value hides it.
        boolean noGoods = "T".equals(getIntent().getStringExtra("isNoGoods"));
        findViewById(R.id.goodsDetailNoGoodsTv).setVisibility(noGoods ? View.VISIBLE : View.GONE);
        findViewById(R.id.goodsDetailBackIv).setOnClickListener(v -> finish());
    }
}
