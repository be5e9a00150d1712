package rs.dhb.manager.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 管理端代客户付款：选择付款方式（占位页）。调用方传的 extras 这里不读取："ordersNum"（订单号）、"position"（订单在列表中的位置）
 */
public class MPayMethodChooseActivity extends DHBActivity {

    /** DHBFragment 返回时调用；占位页不记录付款状态 */
    public void setPaying(boolean paying) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("选择付款方式");
    }
}
