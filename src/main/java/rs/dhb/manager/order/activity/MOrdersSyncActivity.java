package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 待同步的离线订单（本机保存、尚未提交的代客下单订单）
 */
public class MOrdersSyncActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("待同步订单");
    }
}
