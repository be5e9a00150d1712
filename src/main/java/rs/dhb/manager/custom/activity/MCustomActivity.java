/*
 * Shows one customer's details or, when started without an "id" extra, a form for adding a
 * customer. In detail mode onCreate places a statistics fragment and an order list fragment for
 * the client in the layout. openSearchFilter opens the order screening page with the last chosen
 * conditions, and onActivityResult passes what comes back to the order fragment. In add mode the
 * save button posts the form, and networkSuccess closes the page with RESULT_OK. orderFragment is
 * assigned only in detail mode, so the filter path depends on that mode.
 */
package rs.dhb.manager.custom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.order.activity.MOrderFragment;
import rs.dhb.manager.order.activity.MOrderScreenningActivity;

/**
 * 客户详情：客户的统计（MCustomerTongJiFragment）与该客户的订单（MOrderFragment），订单可筛选。
 * extras："id"（base_client_id）、"client_id"、"custom"（CommonMCustom）、"formOrder"（从订单进入）。
 * 没有 "id" 时为新增客户（CustomerHelper.openCustomActivity）：Admin/AdminClient/add 成功后以 RESULT_OK 返回
 */
public class MCustomActivity extends DHBActivity implements NetworkCallback {

    /**
     * Request code that onActivityResult matches to recognise a reply from the order screening
     * page.
     */
    private static final int REQUEST_ORDER_SCREEN = 300;

    private MOrderFragment orderFragment;
    /**
     * Last conditions confirmed on the screening page. It stays null until the first confirmed
     * screening and is sent back to that page so it reopens with them filled in.
     */
    private Map<String, String> orderScreenMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_custom);
        String baseClientId = getIntent().getStringExtra("id");
        String clientId = getIntent().getStringExtra("client_id");
        CommonMCustom custom = (CommonMCustom) getIntent().getSerializableExtra("custom");
        findViewById(R.id.ivCustomBack).setOnClickListener(v -> finish());
        // A missing "id" selects add mode. The return keeps the detail fragments from being added,
        // so orderFragment stays null.
        if (baseClientId == null) {
            ((TextView) findViewById(R.id.tvCustomTitle)).setText("新增客户");
            findViewById(R.id.llCustomAdd).setVisibility(View.VISIBLE);
            findViewById(R.id.btnCustomSave).setOnClickListener(v -> addCustomer());
            return;
        }
        ((TextView) findViewById(R.id.tvCustomTitle)).setText(custom != null && !StringUtils.isEmpty(custom.getClient_name()) ? custom.getClient_name() : "客户详情");
        // Kept in a field so filter results from the screening page can later be applied to this
        // fragment.
        orderFragment = MOrderFragment.newClientInstance(clientId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flCustomStatistics, MCustomerTongJiFragment.newInstance(baseClientId))
                .add(R.id.flCustomOrders, orderFragment)
                .commit();
    }

    /** 提交新增的客户 */
    private void addCustomer() {
        // The three fields are trimmed but not checked here, so empty inputs are sent as empty
        // strings.
        Map<String, Object> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("client_name", ((EditText) findViewById(R.id.etCustomName)).getText().toString().trim());
        param.put("contact", ((EditText) findViewById(R.id.etCustomContact)).getText().toString().trim());
        param.put("mobile", ((EditText) findViewById(R.id.etCustomMobile)).getText().toString().trim());
        Map<String, String> params = new HashMap<>();
        params.put("c", "Admin/AdminClient");
        params.put("a", "add");
        // The form goes as one JSON string under "val", beside the controller "c" and the action
        // "a".
        params.put("val", JsonUtils.toJson(param));
        // The activity is passed as both context and callback, so the reply arrives in
        // networkSuccess.
        ZenviDexNet.doPostWithHandleError(this, this, C.BaseUrl, 1001, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        // Any successful reply ends add mode with RESULT_OK for the caller. The reply body is not
        // read.
        setResult(RESULT_OK);
        finish();
    }

    /** 打开该客户订单的筛选 */
    public void openSearchFilter() {
        Intent intent = new Intent(this, MOrderScreenningActivity.class);
        intent.putExtra("page", 0);
        // Earlier conditions are sent only once some exist, so the first screening starts blank.
        if (orderScreenMap != null) intent.putExtra("screen_map", (Serializable) orderScreenMap);
        AppConfig.startActivityForResult(intent, this, REQUEST_ORDER_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screening or a reply without data leaves the current filter unchanged.
        if (requestCode == REQUEST_ORDER_SCREEN && resultCode == RESULT_OK && data != null) {
            orderScreenMap = (Map<String, String>) data.getSerializableExtra("screen_map");
            // A null map from the screening page is replaced by an empty map, so the fragment
            // always receives a non-null filter.
            orderFragment.applyFilter(orderScreenMap == null ? new HashMap<>() : orderScreenMap);
        }
    }
}
