package rs.dhb.manager.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;

/**
 * 修改订单的送货方式。extras："orders_id"、"distrib_mode"（当前方式）、"client_id"
 */
public class MChooseDeliveryMethodsActivity extends DHBActivity {

    private String ordersId;
    private String distribMode;
    private String clientId;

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
        ordersId = getIntent().getStringExtra("orders_id");
        distribMode = getIntent().getStringExtra("distrib_mode");
        clientId = getIntent().getStringExtra("client_id");
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("送货方式");
        ((TextView) findViewById(R.id.tvCurrentDeliveryMethod)).setText(distribMode);
    }
}
