package rs.dhb.manager.custom.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 客户列表筛选（占位页）。调用方传的 extra "screen_map"（当前筛选条件）这里不读取
 */
public class MCustomScreenningActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("客户筛选");
    }
}
