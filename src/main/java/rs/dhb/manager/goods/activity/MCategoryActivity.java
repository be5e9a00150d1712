package rs.dhb.manager.goods.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 商品分类（占位页）。调用方传的 extra "std_order"（代客下单时为 true）这里不读取
 */
public class MCategoryActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("商品分类");
    }
}
