package rs.dhb.manager.custom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.home.model.CustomResult;

/**
 * 客户列表（Admin/AdminClient/getList），按筛选条件加载；点击客户进入客户详情（MCustomActivity）
 */
public class MCustomerFragment extends DHBFragment implements NetworkCallback {

    private ListView listView;
    private final List<CommonMCustom> customers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Map<String, String> screenMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_m_customer, container, false);
        listView = view.findViewById(R.id.lvCustomer);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.tvCustomerEmpty));
        listView.setOnItemClickListener((parent, v, position, id) -> {
            CommonMCustom custom = customers.get(position);
            Intent intent = new Intent(getContext(), MCustomActivity.class);
            intent.putExtra("id", custom.getBase_client_id());
            intent.putExtra("client_id", custom.getClient_id());
            intent.putExtra("custom", custom);
            AppConfig.openActivity(intent, requireActivity());
        });
        loadCustomers();
        return view;
    }

    /** 按新的筛选条件重新加载；null 为不筛选 */
    public void refreshList(Map<String, String> screenMap) {
        this.screenMap = screenMap;
        loadCustomers();
    }

    private void loadCustomers() {
        if (getContext() == null) return;
        Map<String, Object> param = new HashMap<>();
        if (screenMap != null) param.putAll(screenMap);
        param.put("skey", AppConfig.skey);
        param.put("status", "T");
        Map<String, String> params = new HashMap<>();
        params.put("c", "Admin/AdminClient");
        params.put("a", "getList");
        params.put("val", JsonUtils.toJson(param));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 1001, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        CustomResult customResult = JsonUtils.fromJsonOrNull(result.toString(), CustomResult.class);
        customers.clear();
        if (customResult != null && customResult.getData() != null) {
            customers.addAll(customResult.getData().getList());
        }
        List<String> names = new ArrayList<>();
        for (CommonMCustom custom : customers) {
            names.add(custom.getClient_name());
        }
        adapter.clear();
        adapter.addAll(names);
    }
}
