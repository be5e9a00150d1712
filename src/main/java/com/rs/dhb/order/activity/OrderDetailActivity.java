package com.rs.dhb.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.HomeDataLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 订货端订单详情（由 orderid 指定）：详情、状态、发货、付款、附件五个标签。
 * 各标签的行操作经 HomeDataLoader 交到这里；补充附件打开附件上传页。
 */
public class OrderDetailActivity extends DHBActivity implements HomeDataLoader {

    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderId = getIntent().getStringExtra("orderid");

        findViewById(R.id.order_detail_back).setOnClickListener(this::back);
        findViewById(R.id.order_detail_tab_detail).setOnClickListener(v -> showTab(OrderDetailFragment.newInstance(orderId)));
        findViewById(R.id.order_detail_tab_status).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("orderid", orderId);
            showTab(OrderStatusFragment.newInstance(params));
        });
        findViewById(R.id.order_detail_tab_ship).setOnClickListener(v -> showTab(OutStoreFragment.newInstance(orderId)));
        findViewById(R.id.order_detail_tab_pay).setOnClickListener(v -> showTab(PayRecordFragment.newInstance(this, new HashMap<>())));
        findViewById(R.id.order_detail_tab_file).setOnClickListener(v -> showTab(OrderUpdateFragment.newInstance(0, orderId)));

        if (savedInstanceState == null) {
            showTab(OrderDetailFragment.newInstance(orderId));
        }
    }

    private void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_detail_container, fragment)
                .commit();
    }

    @Override
    public void loadData(int what, int position, Object data) {
        if (what == OutStoreFragment.REQ_EXTRA_FILES) {
            Intent intent = new Intent(this, OrderUploadAttachmentActivity.class);
            intent.putExtra("order_id", orderId);
            AppConfig.openActivity(intent, this);
        }
    }
}
