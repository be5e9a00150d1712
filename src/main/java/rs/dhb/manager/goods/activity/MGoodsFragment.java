/*
 * Shows a browse-only, paged goods list with keyword search. refreshGoods loads page 1 and serves
 * the first display, pull-to-refresh and new searches. Reaching the last item loads the next page
 * while fewer goods are held than the server's count. networkSuccess replaces the list on page 1
 * and appends otherwise, then adds a "no more data" footer once everything is loaded. Keywords
 * come back from MSearchActivity through onActivityResult, and tapping the shown keyword clears
 * it.
 */
package rs.dhb.manager.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.adapter.MPLGoodsListAdapter;
import rs.dhb.manager.placeod.model.MPLGoodsListResult;

/**
 * 管理端商品页（MHomeThreeTabActivity 的商品标签）：与代客下单的 MGoodsListFragment 同一布局、同一接口
 * （OrderManager/goodsList，不带客户），关键字搜索，滑到底加载下一页，下拉刷新
 */
public class MGoodsFragment extends DHBFragment implements NetworkCallback {

    /**
     * Request code that onActivityResult matches for the search page.
     */
    private static final int REQUEST_SEARCH = 108;
    /**
     * Sent as "step" and also used to work out the next page number from the number of goods
     * loaded.
     */
    private static final int PAGE_SIZE = 10;

    private PullToRefreshListView goodsListV;
    private TextView searchContent;
    private TextView searchHint;
    private View footerView;
    private View emptyView;
    private MPLGoodsListAdapter adapter;
    private final List<MPLGoodsListResult.MPLGoodsList> goodsList = new ArrayList<>();

    /**
     * Page most recently requested. networkSuccess compares it with 1 to choose between replacing
     * and appending.
     */
    private int pageNumber;
    /**
     * Total the server reported. It stays 0 until the first reply that carries a list.
     */
    private int totalCount;
    /**
     * Null means no search. An empty keyword is stored as null.
     */
    private String searchKeyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgm_m_goods, container, false);
        goodsListV = v.findViewById(R.id.goodslist_item);
        searchContent = v.findViewById(R.id.goodslist_sch_content);
        searchHint = v.findViewById(R.id.goodslist_sch_hint);
        // 分类、筛选、扫码是代客下单用的，商品页不显示
        v.findViewById(R.id.goods_order_d_img).setVisibility(View.GONE);
        v.findViewById(R.id.goods_order_d_scr).setVisibility(View.GONE);
        v.findViewById(R.id.goodslist_sch_scan).setVisibility(View.GONE);

        v.findViewById(R.id.goodslist_sch).setOnClickListener(view ->
                AppConfig.startActivityForResult(new Intent(getHostActivity(), MSearchActivity.class), this, REQUEST_SEARCH));
        searchContent.setOnClickListener(view -> search(null)); //清空搜索关键字

        // Both views are inflated without a parent. The footer is attached only once everything is
        // loaded, and the empty view only when the list is empty.
        footerView = inflater.inflate(R.layout.no_more_data, null);
        emptyView = inflater.inflate(R.layout.empty_layout, null);
        // 商品页只浏览，不加入购物车
        adapter = new MPLGoodsListAdapter(goodsList, getContext(), noAction) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.btnAddGoods).setVisibility(View.GONE);
                return row;
            }
        };
        goodsListV.setAdapter(adapter);
        goodsListV.setOnLastItemVisibleListener(() -> {
            if (goodsList.size() < totalCount) {
                // The next page comes from the count already loaded. For example, 20 goods with
                // PAGE_SIZE 10 requests page 20 / 10 + 1 = 3.
                loadGoodsPage(goodsList.size() / PAGE_SIZE + 1);
            }
        });
        goodsListV.setOnRefreshListener(refreshView -> {
            refreshGoods();
            // onRefreshComplete runs right after the request is sent, so the pull indicator closes
            // before the reply arrives.
            goodsListV.onRefreshComplete();
        });

        refreshGoods();
        return v;
    }

    /** 商品编辑后返回时由 MHomeTabIndptActivity 调用，也用于下拉刷新和搜索：从第一页重新加载 */
    public void refreshGoods() {
        loadGoodsPage(1);
    }

    private void search(String keyword) {
        // Null and empty collapse to null, so the hint comes back and search_content is left out
        // of the request.
        searchKeyword = StringUtils.isEmpty(keyword) ? null : keyword;
        searchContent.setText(searchKeyword);
        // Only one of the keyword chip and the hint is visible at a time.
        searchContent.setVisibility(searchKeyword == null ? View.GONE : View.VISIBLE);
        searchHint.setVisibility(searchKeyword == null ? View.VISIBLE : View.GONE);
        refreshGoods();
    }

    private void loadGoodsPage(int page) {
        pageNumber = page;
        Map<String, Object> searchMap = new HashMap<>();
        if (searchKeyword != null) {
            searchMap.put("search_content", searchKeyword);
        }
        searchMap.put("skey", AppConfig.skey);
        searchMap.put("page", String.valueOf(page));
        searchMap.put("step", String.valueOf(PAGE_SIZE));

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("c", "OrderManager");
        bodyMap.put("a", "goodsList");
        bodyMap.put("val", JsonUtils.toJson(searchMap));

        // A loading dialog is shown for every page request, including those started by scrolling.
        LoadingDialog.show(getHostActivity(), "加载中...");
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 400, bodyMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code isn't checked. Any returned "search" string starts a new search, and a
        // missing one keeps the current search.
        if (requestCode == REQUEST_SEARCH && data != null && data.getStringExtra("search") != null) {
            search(data.getStringExtra("search"));
        }
    }

    @Override
    public void networkSuccess(int reqCode, Object result) {
        MPLGoodsListResult mpl = (MPLGoodsListResult) JsonUtils.fromJson(result.toString(), MPLGoodsListResult.class);
        // Page 1 clears the rows and removes the footer, so the footer can be added again after
        // the new data.
        if (pageNumber == 1) { //重新加载
            goodsList.clear();
            goodsListV.getRefreshableView().removeFooterView(footerView);
        }
        if (mpl != null && mpl.getData() != null && mpl.getData().getList() != null) {
            goodsList.addAll(mpl.getData().getList());
            // The count arrives as a string. Integer.valueOf throws NumberFormatException if it
            // isn't numeric.
            totalCount = Integer.valueOf(mpl.getData().getCount());
        }
        adapter.notifyDataSetChanged();
        if (goodsList.isEmpty()) {
            goodsListV.setEmptyView(emptyView);
        } else if (goodsList.size() >= totalCount && goodsListV.getRefreshableView().getFooterViewsCount() == 0) { //已加载完毕
            goodsListV.getRefreshableView().addFooterView(footerView);
        }
    }

    @Override
    public void networkFailure(int reqCode, Object result) {
    }

    @Override
    public void permissionDenied(JSONObject object, int reqCode, String message, String extra) {
        // Permission denials and network exceptions are handed to the shared CallbackUtils
        // handling.
        CallbackUtils.handlePermissionDenied(this, object, reqCode, message, extra);
    }

    @Override
    public void networkException(int reqCode, Object result, Exception exception) {
        CallbackUtils.notifyNetworkFailure(this, reqCode, result, exception);
    }

    /**
     * Listener whose two methods do nothing, so adapter callbacks have no effect on this page.
     */
    private final AdapterClickListener noAction = new AdapterClickListener() {
        @Override
        public void adapterViewClicked(int position, View view, Object data) {
        }

        @Override
        public void valueChange(int position, Object data) {
        }
    };
}
