/*
 * Hosts the return detail fragment and receives its actions through loadData, mapping each action
 * code to a navigation step. The fragment is added only on first creation; after recreation the
 * fragment manager restores it, so the savedInstanceState check prevents a second copy.
 */
package com.rs.dhb.returngoods.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.returngoods.model.ReturnContentResult;
import com.rs.dhb.tools.okhttp.response.OutStockDetailRecordList;
import com.rs.dhb.web.js.HomeDataLoader;

import rs.dhb.manager.business.inboundOrder.activity.MInboundLogActivity;
import rs.dhb.manager.business.outstock.activity.MOrderExpressActivity;

/**
 * 退货单详情（由 orderid 指定），承载 ReturnGoodsDetailFragment；返回按钮（ACTION_BACK）关闭页面，
 * 退货的发货方式（ACTION_METHOD）打开该快递的物流，操作记录（ACTION_OPERATE）与单据的操作日志一样打开日志页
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
        } else if (what == ReturnGoodsDetailFragment.ACTION_METHOD && position == 0) {
            ReturnContentResult.ReturnContent content = (ReturnContentResult.ReturnContent) data;
            OutStockDetailRecordList.WaitToOutStock express = new OutStockDetailRecordList.WaitToOutStock();
            express.setStatus_name(content.getStatus());
            express.setLogistics_name(content.getReturns_send_company());
            express.setExpress_num(content.getReturns_send_no());
            AppConfig.openActivity(MOrderExpressActivity.Companion.createIntent(this, express), this);
        } else if (what == ReturnGoodsDetailFragment.ACTION_OPERATE) {
            // The data object is turned into JSON with Gson and passed as the "data" extra, so it
            // must be something Gson can write. Codes that match no branch are ignored.
            startActivity(new Intent(this, MInboundLogActivity.class).putExtra("data", new Gson().toJson(data)));
        }
    }
}
