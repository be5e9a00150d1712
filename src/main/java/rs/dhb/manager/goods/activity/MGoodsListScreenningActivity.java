/*
 * Edits three goods-list filter fields (tag, brand and warehouse) and returns them in
 * "screen_map". The incoming map is copied, so keys not edited here come back unchanged and the
 * caller's map is never modified. Confirm writes all three trimmed values and finishes with
 * RESULT_OK. Back finishes with no result. The "is_show_putway" extra isn't read by this code.
 */
package rs.dhb.manager.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品列表筛选：商品标签（gds_tag）、品牌（gds_pp）、仓库（gds_ck），确定后返回（RESULT_OK，extra "screen_map"）。
 * extras："screen_map"（当前条件）、"is_show_putway"（是否显示库位）
 */
public class MGoodsListScreenningActivity extends DHBActivity {

    private Map<String, String> screenMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_goods_list_screenning);
        Serializable current = getIntent().getSerializableExtra("screen_map");
        // A missing or non-Map extra gives an empty map, so all three fields start blank.
        screenMap = current instanceof Map ? new HashMap<>((Map<String, String>) current) : new HashMap<>();
        EditText tagV = findViewById(R.id.etScreenTag);
        EditText brandV = findViewById(R.id.etScreenBrand);
        EditText stockV = findViewById(R.id.etScreenStock);
        tagV.setText(screenMap.get("gds_tag"));
        brandV.setText(screenMap.get("gds_pp"));
        stockV.setText(screenMap.get("gds_ck"));
        findViewById(R.id.ivScreenBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnScreenConfirm).setOnClickListener(v -> {
            // Empty inputs are stored as "" rather than removed, so all three keys are present in
            // the returned map.
            screenMap.put("gds_tag", tagV.getText().toString().trim());
            screenMap.put("gds_pp", brandV.getText().toString().trim());
            screenMap.put("gds_ck", stockV.getText().toString().trim());
            Intent data = new Intent();
            data.putExtra("screen_map", (Serializable) screenMap);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
