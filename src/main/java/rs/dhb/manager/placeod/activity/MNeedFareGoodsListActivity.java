/*
 * onCreate only inflates activity_plain_title and sets its title text, so this page makes no
 * request, shows no list and returns no result.
 */
package rs.dhb.manager.placeod.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 本单中需要付运费的商品（占位页）。调用方传的 extras 这里不读取："address_id"、"distrib_mode"、"total_orders_price"、"goods_id"、"goods_num"、"client_id"
 */
public class MNeedFareGoodsListActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("需付运费的商品");
    }
}
