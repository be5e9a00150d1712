package rs.dhb.manager.custom.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 客户列表筛选。extra "screen_map"：当前筛选条件
 */
public class MCustomScreenningActivity extends DHBActivity {

    private java.io.Serializable screenMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_custom_screenning);
        screenMap = getIntent().getSerializableExtra("screen_map");
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("客户筛选");
    }
}
