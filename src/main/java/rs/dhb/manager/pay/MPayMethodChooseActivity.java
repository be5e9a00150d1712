package rs.dhb.manager.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 管理端代客户付款：选择付款方式。extras："ordersNum"（订单号）、"position"（订单在列表中的位置）；paying 表示正在付款
 */
public class MPayMethodChooseActivity extends DHBActivity {

    private String ordersNum;
    private int position;
    private boolean paying;

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_pay_method_choose);
        ordersNum = getIntent().getStringExtra("ordersNum");
        position = getIntent().getIntExtra("position", 0);
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("选择付款方式");
    }
}
