package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单 / 退货单列表筛选：关键字（search_content）、开始（start_time）与结束（stop_time）日期。
 * extras："page"（0 订单，1 退货单）、"screen_map"（当前条件）；确定后以 RESULT_OK 带回这两项
 */
public class MOrderScreenningActivity extends DHBActivity {

    private int page;
    private Map<String, String> screenMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_order_screenning);
        page = getIntent().getIntExtra("page", 0);
        Serializable current = getIntent().getSerializableExtra("screen_map");
        screenMap = current instanceof Map ? new HashMap<>((Map<String, String>) current) : new HashMap<>();
        ((TextView) findViewById(R.id.tvOrderScreenTitle)).setText(page == 0 ? "订单筛选" : "退货单筛选");
        EditText keyV = findViewById(R.id.etOrderScreenKey);
        EditText startV = findViewById(R.id.etOrderScreenStart);
        EditText stopV = findViewById(R.id.etOrderScreenStop);
        keyV.setText(screenMap.get("search_content"));
        startV.setText(screenMap.get("start_time"));
        stopV.setText(screenMap.get("stop_time"));
        findViewById(R.id.ivOrderScreenBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnOrderScreenConfirm).setOnClickListener(v -> {
            screenMap.put("search_content", keyV.getText().toString().trim());
            screenMap.put("start_time", startV.getText().toString().trim());
            screenMap.put("stop_time", stopV.getText().toString().trim());
            Intent data = new Intent();
            data.putExtra("page", page);
            data.putExtra("screen_map", (Serializable) screenMap);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
