package rs.dhb.manager.placeod.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 代客下单（线下）的商品详情。extras："goodsItemId"、"client_id"、"orders_id"、"client_name"
 */
public class MODGoodsDetailActivity extends DHBActivity {

    private String goodsId;
    private String clientId;
    private String ordersId;
    private String clientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_od_goods_detail);
        goodsId = getIntent().getStringExtra("goodsItemId");
        clientId = getIntent().getStringExtra("client_id");
        ordersId = getIntent().getStringExtra("orders_id");
        clientName = getIntent().getStringExtra("client_name");
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("商品详情");
    }
}
