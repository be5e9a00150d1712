package com.rs.dhb.returngoods.activity;

import android.os.Bundle;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.web.js.HomeDataLoader;

/**
 * 退货单详情（由 orderid 指定），承载 ReturnGoodsDetailFragment；返回按钮（ACTION_BACK）关闭页面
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
        }
    }
}
