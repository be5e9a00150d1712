package com.rs.dhb.returngoods.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.web.js.HomeDataLoader;

import rs.dhb.manager.business.inboundOrder.activity.MInboundLogActivity;

/**
 * 退货单详情（由 orderid 指定），承载 ReturnGoodsDetailFragment；返回按钮（ACTION_BACK）关闭页面，
 * 操作记录（ACTION_OPERATE）与单据的操作日志一样打开日志页
 */
public class ReturnGoodsActivity extends DHBActivity implements HomeDataLoader {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods);
        findViewById(R.id.return_goods_back).setOnClickListener(this::back);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.return_goods_container, ReturnGoodsDetailFragment.newInstance(getIntent().getStringExtra("orderid")))
                    .commit();
        }
    }

    @Override
    public void loadData(int what, int position, Object data) {
        if (what == ReturnGoodsDetailFragment.ACTION_BACK) {
            finish();
        } else if (what == ReturnGoodsDetailFragment.ACTION_OPERATE) {
            startActivity(new Intent(this, MInboundLogActivity.class).putExtra("data", new Gson().toJson(data)));
        }
    }
}
