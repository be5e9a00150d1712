package rs.dhb.manager.goods.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 商品分类。extra "std_order"：代客下单时为 true
 */
public class MCategoryActivity extends DHBActivity {

    private boolean stdOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_category);
        stdOrder = getIntent().getBooleanExtra("std_order", false);
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("商品分类");
    }
}
