package rs.dhb.manager.placeod.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 代客下单（线下）的商品详情（占位页）。调用方传的 extras 这里不读取："goodsItemId"、"client_id"、"orders_id"、"client_name"
 */
public class MODGoodsDetailActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("商品详情");
    }
}
