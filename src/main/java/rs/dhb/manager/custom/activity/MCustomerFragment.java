/*
 * Loads the customer list page by page from the Admin/AdminClient getList action and shows each
 * customer's name, contact and mobile. refreshList resets the paging cursor and loads from the
 * start. The scroll listener calls loadCustomers when the last row is on screen and the server
 * reported another page. networkSuccess clears the list while the cursor is still the start id,
 * appends the returned rows, and stores hasNextPage and the next cursor. The loading flag is set
 * before each request and cleared on success or failure, so scroll events don't send duplicate
 * requests. Tapping a row opens MCustomActivity for that customer.
 */
package rs.dhb.manager.custom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

import rs.dhb.manager.base.MBaseRefershActivity;
import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.home.model.CustomResult;

/**
 * 客户列表（Admin/AdminClient/getList），按筛选条件（keywords）加载，滑到底部加载下一页
 * （pageId 为上一页返回的 lastPageId）；点击客户进入客户详情（MCustomActivity）
 */
public class MCustomerFragment extends DHBFragment implements NetworkCallback {

    private ListView listView;
    /**
     * Backing list shared by the adapter and the click handler, so a row position indexes it
     * directly.
     */
    private final List<CommonMCustom> customers = new ArrayList<>();
    private ArrayAdapter<CommonMCustom> adapter;
    private Map<String, String> screenMap;
    /**
     * Paging cursor. While it equals the start id, the next reply replaces the list. After each
     * page it holds the lastPageId the server returned.
     */
    private int lastPageId = MBaseRefershActivity.Companion.getStartPageId();
    private boolean hasNextPage;
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_m_customer, container, false);
        listView = view.findViewById(R.id.lvCustomer);
        // super.getView supplies the row from the item layout. The override then fills the three
        // text views from the customer at that position.
        adapter = new ArrayAdapter<CommonMCustom>(requireContext(), R.layout.item_m_online_custom_choose, R.id.tv_company_name, customers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CommonMCustom custom = getItem(position);
                ((TextView) row.findViewById(R.id.tv_company_name)).setText(custom.getClient_name());
                ((TextView) row.findViewById(R.id.tv_customer_name)).setText(custom.getContact());
                ((TextView) row.findViewById(R.id.tv_customer_phone)).setText(custom.getMobile());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. totalItemCount > 0 keeps an empty list from
                // triggering it, and loading blocks repeats while a request is in flight.
                if (hasNextPage && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadCustomers();
                }
            }
        });
        listView.setEmptyView(view.findViewById(R.id.tvCustomerEmpty));
        listView.setOnItemClickListener((parent, v, position, id) -> {
            CommonMCustom custom = customers.get(position);
            Intent intent = new Intent(getContext(), MCustomActivity.class);
            intent.putExtra("id", custom.getBase_client_id());
            intent.putExtra("client_id", custom.getClient_id());
            intent.putExtra("custom", custom);
            AppConfig.openActivity(intent, requireActivity());
        });
        // The first load uses whatever screenMap refreshList set earlier, or null for no filter.
        refreshList(screenMap);
        return view;
    }

    /** 按新的筛选条件重新加载；null 为不筛选 */
    public void refreshList(Map<String, String> screenMap) {
        this.screenMap = screenMap;
        // Resetting the cursor makes networkSuccess clear the old rows instead of appending to
        // them.
        lastPageId = MBaseRefershActivity.Companion.getStartPageId();
        loadCustomers();
    }

    private void loadCustomers() {
        // With no context (the fragment isn't attached) no request is sent and loading stays as it
        // was.
        if (getContext() == null) return;
        Map<String, Object> param = new HashMap<>();
        // Filter entries are copied first, so skey, step, pageId and status override any keys of
        // the same name in the filter.
        if (screenMap != null) param.putAll(screenMap);
        param.put("skey", AppConfig.skey);
        param.put("step", String.valueOf(MBaseRefershActivity.Companion.getPageSize()));
        param.put("pageId", String.valueOf(lastPageId));
        param.put("status", "T");
        Map<String, String> params = new HashMap<>();
        params.put("c", "Admin/AdminClient");
        params.put("a", "getList");
        params.put("val", JsonUtils.toJson(param));
        loading = true;
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 1001, params);
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        // Clearing the flag lets a later scroll retry. The rows and the cursor are left as they
        // were.
        loading = false;
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        loading = false;
        CustomResult customResult = JsonUtils.fromJsonOrNull(result.toString(), CustomResult.class);
        // 第一页替换列表，之后的页接在后面
        if (lastPageId == MBaseRefershActivity.Companion.getStartPageId()) customers.clear();
        // Reset before parsing, so a reply that fails to parse or has no data stops further
        // paging.
        hasNextPage = false;
        if (customResult != null && customResult.getData() != null) {
            CustomResult.CustomData data = customResult.getData();
            customers.addAll(data.getList());
            // Only the value 1 means more pages. Null or any other value ends paging.
            hasNextPage = data.getHasNextPage() != null && data.getHasNextPage() == 1;
            // A missing lastPageId leaves the cursor unchanged.
            if (data.getLastPageId() != null) lastPageId = data.getLastPageId();
        }
        adapter.notifyDataSetChanged();
    }
}
