/*
 * Customer picker for valet ordering. It pages through active customers (status T, 20 per page)
 * from Admin/AdminClient getList, filtered by the search box, and shows their names in a plain
 * list. Tapping a customer passes it and the order type to MOpenOrderPresenter, with TYPE_ALL used
 * when no type was given. The scene extra sets the shared MOrderValetActivity.isOrder flag before
 * anything loads.
 */
package rs.dhb.manager.custom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.goods.present.MOpenOrderPresenter;
import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.home.model.CustomResult;
import rs.dhb.manager.order.activity.MOrderValetActivity;

/**
 * 代客下单先选客户：列出客户（Admin/AdminClient/getList，按关键字搜索，滑到底加载下一页），选中后按下单方式
 * （extra "type"，MOpenOrderPresenter.ORDER_TYPE 的名字）进入下单；extra "scene" 为 1 时线下开的是退货单
 */
public class MCommonClientChooseActivity extends DHBActivity implements NetworkCallback {

    private String type;
    private MOpenOrderPresenter presenter;
    /**
     * customers and the adapter's names are filled together in networkSuccess, so one list
     * position indexes both.
     */
    private final List<CommonMCustom> customers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchEt;
    /** 已加载的最后一页（0 为还没有），是否还有下一页 */
    private int lastPageId;
    private boolean hasNextPage;
    /**
     * Set while a request is out, so onScroll does not send the same request again on every scroll
     * event.
     */
    private boolean loading;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MCommonClientChooseActivity.class);
        intent.putExtra("type", type);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_common_client_choose);
        type = getIntent().getStringExtra("type");
        // isOrder is a static field, so its value outlives this screen; a missing scene reads as
        // 0, which sets it true.
        MOrderValetActivity.isOrder = getIntent().getIntExtra("scene", 0) != 1;   // scene 1: the workbench's valet return
        presenter = new MOpenOrderPresenter(this);
        ((TextView) findViewById(R.id.tvClientChooseTitle)).setText(presenter.getTitleByType(type));
        findViewById(R.id.ivClientChooseBack).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.lvClientChoose);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                presenter.commonJumpOpenOrderByType(type == null ? MOpenOrderPresenter.ORDER_TYPE.TYPE_ALL.toString() : type, customers.get(position)));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the last row is visible, hasNextPage is set and no request is out, another
                // request goes out with pageId set to the last loaded page id.
                if (hasNextPage && !loading && firstVisibleItem + visibleItemCount >= totalItemCount) loadClients(lastPageId);
            }
        });
        searchEt = findViewById(R.id.etClientChooseSearch);
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Any editor action, not only search or done, restarts from page 0 with the current
            // keywords.
            loadClients(0);
            return true;
        });
        loadClients(0);
    }

    private void loadClients(int pageId) {
        loading = true;
        Map<String, Object> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("status", "T");
        // Keywords are read when each request is built, so later pages use whatever the box holds
        // at that moment.
        param.put("keywords", searchEt.getText().toString().trim());
        param.put("pageId", String.valueOf(pageId));
        param.put("step", "20");
        Map<String, String> params = new HashMap<>();
        params.put("c", "Admin/AdminClient");
        params.put("a", "getList");
        params.put("val", JsonUtils.toJson(param));
        ZenviDexNet.doPostWithHandleError(this, this, C.BaseUrl, 1001, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        loading = false;
        CustomResult customResult = JsonUtils.fromJsonOrNull(result.toString(), CustomResult.class);
        // An unreadable reply, or one without data, leaves the list unchanged; loading is already
        // cleared, so scrolling or searching can retry.
        if (customResult == null || customResult.getData() == null) return;
        CustomResult.CustomData data = customResult.getData();
        // 第一页替换列表，之后的页接在后面
        if (data.getLastPageId() == null || data.getLastPageId() <= 1) {
            customers.clear();
            adapter.clear();
        }
        // A null lastPageId is stored as 0, the same value a new search starts from.
        lastPageId = data.getLastPageId() == null ? 0 : data.getLastPageId();
        // Only hasNextPage equal to 1 means more pages; null or any other value stops loading on
        // scroll.
        hasNextPage = data.getHasNextPage() != null && data.getHasNextPage() == 1;
        customers.addAll(data.getList());
        for (CommonMCustom custom : data.getList()) {
            adapter.add(custom.getClient_name());
        }
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        // Clearing loading on failure lets a later scroll or search retry, and the list stays as
        // it was.
        loading = false;
    }
}
