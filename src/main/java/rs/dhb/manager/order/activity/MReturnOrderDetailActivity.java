package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 退货单详情（占位页）。调用方传的 extra "id"（退货单 id）这里不读取
 */
public class MReturnOrderDetailActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("退货单详情");
    }
}
