/*
 * Edits the keyword condition for the customer list and returns it. The incoming "screen_map" is
 * copied, so edits never touch the caller's map and keys other than "keywords" pass through
 * unchanged. Confirm stores the trimmed keyword, which may be empty, and returns the whole map
 * with RESULT_OK. Back finishes without a result.
 */
package rs.dhb.manager.custom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户列表筛选：关键字（keywords，客户名称 / 联系人 / 手机号）。
 * extra "screen_map" 为当前条件；确定后以 RESULT_OK 带回 "screen_map"
 */
public class MCustomScreenningActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_custom_screenning);
        Serializable current = getIntent().getSerializableExtra("screen_map");
        // A missing or non-Map extra gives an empty map, so the keyword field starts blank.
        Map<String, String> screenMap = current instanceof Map ? new HashMap<>((Map<String, String>) current) : new HashMap<>();
        EditText keyV = findViewById(R.id.etCustomScreenKey);
        keyV.setText(screenMap.get("keywords"));
        findViewById(R.id.ivCustomScreenBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnCustomScreenConfirm).setOnClickListener(v -> {
            screenMap.put("keywords", keyV.getText().toString().trim());
            setResult(RESULT_OK, new Intent().putExtra("screen_map", (Serializable) screenMap));
            finish();
        });
    }
}
