package rs.dhb.manager.placeod.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 本单中需要付运费的商品。extras："address_id"、"distrib_mode"、"total_orders_price"、"goods_id"、"goods_num"、"client_id"
 */
public class MNeedFareGoodsListActivity extends DHBActivity {

    private String addressId;
    private String distribMode;
    private String totalOrdersPrice;
    private String goodsIds;
    private String goodsNums;
    private String clientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_need_fare_goods);
        addressId = getIntent().getStringExtra("address_id");
        distribMode = getIntent().getStringExtra("distrib_mode");
        totalOrdersPrice = getIntent().getStringExtra("total_orders_price");
        goodsIds = getIntent().getStringExtra("goods_id");
        goodsNums = getIntent().getStringExtra("goods_num");
        clientId = getIntent().getStringExtra("client_id");
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("需付运费的商品");
    }
}
