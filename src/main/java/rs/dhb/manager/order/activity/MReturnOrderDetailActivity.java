package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 退货单详情。extra "id"：退货单 id
 */
public class MReturnOrderDetailActivity extends DHBActivity {

    private String returnsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_return_order_detail);
        returnsId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("退货单详情");
    }
}
