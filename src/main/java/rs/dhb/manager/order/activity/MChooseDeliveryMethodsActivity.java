/*
 * Shows an order's current delivery method under a fixed title. Callers open it through start(),
 * which packs the order id, current method and client id as extras and launches through
 * AppConfig.openActivity.
 */
package rs.dhb.manager.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;

/**
 * 修改订单的送货方式。extras："orders_id"、"distrib_mode"（当前方式，显示出来）、"client_id"；只读取 distrib_mode
 */
public class MChooseDeliveryMethodsActivity extends DHBActivity {

    private String distribMode;

    public static void start(Activity activity, String ordersId, String distribMode, String clientId) {
        Intent intent = new Intent(activity, MChooseDeliveryMethodsActivity.class);
        intent.putExtra("orders_id", ordersId);
        intent.putExtra("distrib_mode", distribMode);
        intent.putExtra("client_id", clientId);
        AppConfig.openActivity(intent, activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_choose_delivery_methods);
        // Null when the extra is missing; the label then shows nothing.
        distribMode = getIntent().getStringExtra("distrib_mode");
        ((TextView) findViewById(R.id.tv_title)).setText("送货方式");
        ((TextView) findViewById(R.id.tvCurrentDeliveryMethod)).setText(distribMode);
    }
}
