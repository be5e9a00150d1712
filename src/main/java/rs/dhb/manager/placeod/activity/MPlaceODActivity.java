/*
 * Shows the goods list for an offline valet order, under a title bar with the client name and a
 * cart button. Without client_id it forwards its extras to MCommonClientChooseActivity, marked as
 * an offline order, and closes. The cart count is the size of MHomeActivity.cartGoodsMap, set in
 * onCreate, on every resume and through updateCartCount. The cart button opens MCartActivity with
 * the client, the order id and the static MCartActivity.cartUuid.
 */
package rs.dhb.manager.placeod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;

import rs.dhb.manager.custom.activity.MCommonClientChooseActivity;
import rs.dhb.manager.goods.present.MOpenOrderPresenter;
import rs.dhb.manager.home.activity.MHomeActivity;

/**
 * 代客下单（线下）选商品：标题栏显示客户名和购物车按钮（带已选商品数），下方为商品列表
 * （MGoodsListFragment）。extras："client_id"、"client_name"，可带 "orders_id"；没有 client_id 时先选客户。
 */
public class MPlaceODActivity extends DHBActivity {

    public TextView clientNameV;
    public TextView rightBtn;

    protected String clientId;
    protected String clientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_place_od);
        clientId = getIntent().getStringExtra("client_id");
        clientName = getIntent().getStringExtra("client_name");
        if (clientId == null) {   // the workbench's valet routes name no customer: it is chosen first, for an offline order
            startActivity(new Intent(this, MCommonClientChooseActivity.class).putExtras(getIntent())
                    .putExtra("type", MOpenOrderPresenter.ORDER_TYPE.TYPE_OFFLINE.toString()));
            // The return keeps the rest of onCreate, which binds the views and adds the list, from
            // running for a page that is closing.
            finish();
            return;
        }
        clientNameV = findViewById(R.id.tvPlaceClientName);
        rightBtn = findViewById(R.id.tvPlaceCart);
        clientNameV.setText(clientName);
        findViewById(R.id.ivPlaceBack).setOnClickListener(v -> onBackPressed());
        rightBtn.setOnClickListener(v -> openCart());
        updateCartCount(MHomeActivity.cartGoodsMap.size());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flPlaceContent, MGoodsListFragment.newInstance(clientId, getIntent().getStringExtra("orders_id")))
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is taken again on every resume, so changes made on other pages show on return.
        updateCartCount(MHomeActivity.cartGoodsMap.size());
    }

    public void updateCartCount(int count) {
        // The count is the number of map entries. Two entries show 购物车(2), and zero shows plain
        // 购物车 with no brackets.
        rightBtn.setText("购物车" + (count > 0 ? "(" + count + ")" : ""));
    }

    private void openCart() {
        Intent intent = new Intent(this, MCartActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("client_name", clientName);
        // orders_id is copied from this page's own intent and may be null.
        intent.putExtra("orders_id", getIntent().getStringExtra("orders_id"));
        intent.putExtra("mark_uuid", MCartActivity.cartUuid);
        AppConfig.openActivity(intent, this);
    }
}
