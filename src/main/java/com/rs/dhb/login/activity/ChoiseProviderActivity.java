/*
 * Supplier picker reached after login. An intent that carries company_id switches to that company
 * at once, and the list is never built. Otherwise a ListView is added next to the title, the
 * company list request is sent, and networkSuccess fills the ids and the names in step. Tapping a
 * row switches to the company whose id sits at the same index, and CompanySelectCallback handles
 * the reply.
 */
package com.rs.dhb.login.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.domain.CompanySelectCallback;
import com.rs.dhb.tools.okhttp.domain.LoginHelper;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择供应商：一个账号对应多个供应商时登录后进入，列出账号的供应商（DingHuo/companyList），
 * 选中后切换（DingHuo/chooseCompany）并打开首页；带 company_id 打开时直接切换到该供应商
 */
public class ChoiseProviderActivity extends DHBActivity implements NetworkCallback {

    /**
     * Kept in step with the adapter rows: index i in both refers to the same company.
     */
    private final List<String> companyIds = new ArrayList<>();
    /**
     * Stays null on the direct company_id path, where no list request is made.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.supplier);

        String companyId = getIntent().getStringExtra("company_id");
        if (!StringUtils.isEmpty(companyId)) {
            chooseCompany(companyId);
            // Returning here skips the list and the network request entirely.
            return;
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // The row position indexes companyIds, which relies on both being filled in the same
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> chooseCompany(companyIds.get(position)));
        ((ViewGroup) title.getParent()).addView(listView);

        // The request body carries the session key as JSON in "val", while "c" and "a" select the
        // server action.
        Map<String, String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "companyList");
        map.put("val", JsonUtils.mapToJsonString(m));
        // networkSuccess does not check this request code, because this is the only request the
        // activity sends.
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 556, map);
    }

    private void chooseCompany(String companyId) {
        // The chosen id is saved under companyid before the switch request is sent.
        PreferenceUtils.putString(this, "companyid", companyId);
        // The session key for the switch is read from the p_skey preference, not from
        // AppConfig.skey.
        String skey = PreferenceUtils.getString(this, "p_skey");
        LoginHelper.requestChooseCompany(this, new CompanySelectCallback(this, skey), skey, companyId);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        try {
            // Expects data.list to be an array of objects with company_id and company_name.
            JSONArray list = new JSONObject(result.toString()).getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                companyIds.add(list.getJSONObject(i).getString("company_id"));
                adapter.add(list.getJSONObject(i).getString("company_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
