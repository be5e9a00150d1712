/*
 * Shows a paged, pull-to-refresh list of goods for placing an order for one client, narrowed by
 * category, keyword, a screening map or a scanned barcode. Each filter change goes through
 * resetFilters, which empties the shown list and paging state, and then loadGoodsPage, which
 * builds the query and posts it with request code 400. networkSuccess parses the reply and hands
 * it to renderGoodsList, which builds the adapter on the first page or appends later pages.
 * Tapping add on a row fetches its options with request code 404 and opens Add2SPCDialog, whose
 * callback, like a confirmed add, re-marks which rows are in the shared cart map. The host must be
 * an MPlaceODActivity, since several paths cast to it.
 */
package rs.dhb.manager.placeod.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.web.js.ResultCallback;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.activity.HwScanQRCodeActivity;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rs.dhb.manager.adapter.MGoodsNoOptionsAdapter;
import rs.dhb.manager.adapter.MPLGoodsListAdapter;
import rs.dhb.manager.goods.activity.MCategoryActivity;
import rs.dhb.manager.goods.activity.MGoodsListScreenningActivity;
import rs.dhb.manager.goods.activity.MSearchActivity;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;
import rs.dhb.manager.placeod.model.MOptionsResult;
import rs.dhb.manager.placeod.model.MPLGoodsListResult;
import rs.dhb.manager.view.Add2SPCDialog;

//商品列表界面（点单）
public class MGoodsListFragment extends DHBFragment implements NetworkCallback {

    private static final String TAG = "MDataBoardashFragment";

    /**
     * Request codes tie each startActivityForResult call in ButtonClickListener to its branch in
     * onActivityResult; they are separate from the 400 and 404 network request codes.
     */
    private static final int REQUEST_CATEGORY = 107;
    private static final int REQUEST_SEARCH = 108;
    private static final int REQUEST_SCREENING = 106;
    private static final int REQUEST_SCAN = 109;

    @BindView(R.id.goodslist_item)
    PullToRefreshListView goodsListV;
    @BindView(R.id.goods_order_d_img)
    ImageView categoryBtn;
    @BindView(R.id.goods_order_d_scr)
    ImageView screeingBtn;
    @BindView(R.id.goodslist_sch)
    RelativeLayout searchBtn;
    @BindView(R.id.goodslist_sch_content)
    TextView searchContent;
    @BindView(R.id.goodslist_sch_hint)
    TextView searchHint;
    @BindView(R.id.goodslist_sch_scan)
    ImageView barCodeBtn;

    /**
     * Chosen in renderGoodsList when the first page arrives, according to the goods_multi setting;
     * it stays null until then, which is why other methods check it before notifying.
     */
    private BaseAdapter adapter;
    /**
     * Shown at the bottom once every item counted by totalCount is loaded; removed again when a
     * fresh listing starts.
     */
    private View footerView;
    private View emptyView;
    /**
     * Rows on screen; replaced by the server's list on the first page of a listing, appended to
     * afterward, and cleared by every filter reset.
     */
    private List<MPLGoodsListResult.MPLGoodsList> goodsList;
    /**
     * Values from the screening activity under the keys gds_tag, gds_pp and gds_ck; a reset clears
     * it rather than nulling it, so loadGoodsPage still sends the three keys, each with the null
     * an empty map returns.
     */
    private Map<String, String> screenMap;

    private String clientId;
    private String orderId;


    //筛选条件清除模式
    private final int MODE_CATEGORY_CLEARED = 0;//分类被清除
    private final int MODE_SEARCH_CLEARED = 1;//搜索被清除
    private final int MODE_CATEGORY_SELECTED = 2;//选择分类模式（搜索清除）
    private final int MODE_KEYWORD_SEARCH = 3;//关键字搜索模式（分类和筛选清除）


    //筛选条件
    private int totalCount;
    /**
     * totalCount is the server's item count for the current listing, and 0 means no listing yet,
     * which makes loadGoodsPage restart at page 1; pageNumber is the last page requested.
     */
    private int pageNumber;
    /**
     * When non-null it is sent as the page instead of pageNumber; only the barcode path sets it.
     */
    private String forcedPage;
    /**
     * Each of these three is sent as a query field only when non-null; resetFilters decides which
     * of them survive a change.
     */
    private String categoryId;
    private String searchKeyword;
    private String barcode;

    /**
     * Passed to Add2SPCDialog so that when the dialog reports back, the in-cart marks are
     * recomputed from the cart map.
     */
    private ResultCallback refreshCallback = new ResultCallback() {
        @Override
        public void callBack(int resutl, Object obj) {
            refreshInCartState();
        }
    };


    /**
     * Starts on page 1 with no category, keyword or barcode; the client and order ids come later
     * from the arguments in onCreateView.
     */
    public MGoodsListFragment() {
        pageNumber = 1;
        forcedPage = null;
        categoryId = null;
        searchKeyword = null;
        barcode = null;
    }

    /**
     * Stores both ids in the argument bundle under client_id and orderID, the keys onCreateView
     * reads back.
     */
    public static MGoodsListFragment newInstance(String client_id, String orderID) {

        MGoodsListFragment newFragment = new MGoodsListFragment();
        Bundle args = new Bundle();
        args.putString("client_id", client_id);
        args.putString("orderID", orderID);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Must run before the first loadGoodsPage, since loading and rendering use goodsList,
     * footerView and the list listeners set up here.
     */
    private void initViews() {
        categoryBtn.setOnClickListener(new ButtonClickListener());
        screeingBtn.setOnClickListener(new ButtonClickListener());
        searchBtn.setOnClickListener(new ButtonClickListener());
        searchContent.setOnClickListener(new ButtonClickListener());
        barCodeBtn.setOnClickListener(new ButtonClickListener());

        goodsList = new ArrayList<>();

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.no_more_data, null);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);

        // Reaching the end of the list asks loadGoodsPage for the next page; that method itself
        // decides whether any request is sent.
        goodsListV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {

                loadGoodsPage();
            }
        });


        goodsListV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getHostActivity()
                                .getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                //刷新重置数据
                goodsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Zeroing totalCount makes loadGoodsPage treat this as a new listing at page 1 and
                // drop the end footer, while the current filters are kept.
                totalCount = 0;
                loadGoodsPage();


                // The refresh indicator is closed after a fixed half second, not when the reply
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        goodsListV.onRefreshComplete();
                    }
                }, 500L);
            }
        });
    }

    /**
     * Receives row events from either adapter: code 9000 means add to cart, and any other code
     * opens the goods detail with obj as the goods id.
     */
    private AdapterClickListener goodsItemListener = new AdapterClickListener() {
        @Override
        public void adapterViewClicked(int resutl, View view, Object obj) {

            if (resutl == 9000)//加入待选
            {

                // A null view marks the first tap, so obj is a goods id and its options are
                // fetched; the dialog itself opens later from networkSuccess.
                if (view == null)
                {
                    loadGoodsOptions(obj.toString());

                } else  //确认添加（按钮点击）
                {

                    // A confirmed add updates the host's cart badge with the number of entries in
                    // the shared cart map, then re-marks the rows.
                    Map temp = (Map) obj;
                    ((MPlaceODActivity) getHostActivity()).updateCartCount(MHomeActivity.cartGoodsMap.size());
                    //刷新购物车状态
                    refreshInCartState();
                }

            } else //跳转商品详情
            {
                // The detail screen gets the same client and order ids this list was opened with,
                // plus the client name shown in the host.
                Intent intent = new Intent(getHostActivity(), MODGoodsDetailActivity.class);
                intent.putExtra("goodsItemId", obj.toString());
                intent.putExtra("client_id", clientId);
                intent.putExtra("orders_id", orderId);
                //传入往来单位名称
                intent.putExtra("client_name", ((MPlaceODActivity) getHostActivity()).clientNameV.getText());
                AppConfig.openActivity(intent, getHostActivity());

            }
        }

        @Override
        public void valueChange(int resutl, Object valueObj) {

        }
    };

    /**
     * Builds the query from whichever filters are set and posts one page of ten items, or returns
     * without a request when paging is done. With totalCount 0 it starts over at page 1.
     * Otherwise, outside barcode mode, it stops once the adapter holds totalCount rows: with
     * totalCount 25 it requests pages 2 and 3 and then, at 25 rows, sends nothing more.
     */
    private void loadGoodsPage() {


        Map<String, Object> searchMap = new HashMap<>();

        if (categoryId != null) {
            searchMap.put("category_id", categoryId);
        }

        if (searchKeyword != null) {
            searchMap.put("search_content", searchKeyword);
        }

        if (screenMap != null) {
            searchMap.put("goods_type", screenMap.get("gds_tag"));
            searchMap.put("brand_id", screenMap.get("gds_pp"));
            searchMap.put("stock_id", screenMap.get("gds_ck"));
        }

        if (barcode != null) {
            searchMap.put("barcode", barcode);
        }

        if (totalCount == 0) {  //开启新的表单
            pageNumber = 1;
            if (goodsListV.getRefreshableView().getFooterViewsCount() > 0) {
                goodsListV.getRefreshableView().removeFooterView(footerView);
            }


        } else {
            // A barcode lookup is fetched only once per scan. The first call pins the page to "1"
            // through forcedPage, and later scroll-to-end calls return here without a request. A
            // new scan, and the end of barcode mode, reset forcedPage to null.
            if (barcode != null) //扫码查询模式
            {
                if (forcedPage != null)    //每次扫描只能查询一次 取消上拉加载
                {
                    return;
                }

                forcedPage = "1";


            } else {
                if (adapter.getCount() >= totalCount) { //已加载完毕
                    return;
                }

                pageNumber++;


            }
        }

        LoadingDialog.show(getHostActivity(), "加载中...");

        searchMap.put("skey", AppConfig.skey);
        // forcedPage, when set, wins over pageNumber, so a repeated barcode lookup asks for page
        // 1.
        searchMap.put("page", forcedPage == null ? String.valueOf(pageNumber) : forcedPage);
        searchMap.put("step", "10");
        searchMap.put("client_id", clientId);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("c", "OrderManager");

        // With an order id the server is asked for that order's goods through a different action;
        // the query fields stay the same.
        if (StringUtils.isEmpty(orderId)) { //默认列表
            bodyMap.put("a", "goodsList");
        } else {    //带指定单号
            bodyMap.put("a", "goodsListByOrder");
        }

        bodyMap.put("val", JsonUtils.toJson(searchMap));

        // Request code 400 routes the reply to the list branch of networkSuccess.
        ZenviDexNet.doPostWithHandleError(MGoodsListFragment.this, C.BaseUrl, 400, bodyMap);


    }


    /**
     * Asks for one item's option data; request code 404 makes networkSuccess open the add-to-cart
     * dialog with the result.
     */
    private void loadGoodsOptions(String goodsID) {

        Map<String, Object> searchMap = new HashMap<>();

        LoadingDialog.show(getHostActivity(), "加载中...");

        searchMap.put("skey", AppConfig.skey);
        searchMap.put("goods_id", goodsID);
        searchMap.put("client_id", clientId);

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("c", "OrderManager");
        bodyMap.put("a", "goodsMultiOptions");
        bodyMap.put("val", JsonUtils.toJson(searchMap));

        ZenviDexNet.doPostWithHandleError(MGoodsListFragment.this, C.BaseUrl, 404, bodyMap);


    }


    /**
     * Applies one page of a non-empty reply. When goodsList is empty this is the first page: the
     * reply list becomes goodsList, the adapter is built from it and totalCount is taken from the
     * reply count. Later pages are appended, except in barcode mode, where a single match opens
     * that item's detail and more matches turn the barcode into the shown search text.
     */
    private void renderGoodsList(MPLGoodsListResult.MPLGoodsListData searchResultData) {


        // Rows fetched for a given order are flagged to ignore availability before they are
        // stored.
        if (!StringUtils.isEmpty(orderId) && searchResultData.getList() != null && searchResultData.getList().size() > 0) {
            //指定订单时忽略可用状态
            for (MPLGoodsListResult.MPLGoodsList goodsList : searchResultData.getList()) {
                goodsList.setIgnore_available(true);
            }
        }

        if (goodsList.size() == 0) {

            goodsList = searchResultData.getList();
            //判断开启多规格和单规格
            if(MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getGoods_set().getGoods_multi().equals("F")){
                //单规格
                adapter = new MGoodsNoOptionsAdapter(goodsList, getContext(), goodsItemListener);
            }else{
                //多规格
                adapter = new MPLGoodsListAdapter(goodsList, getContext(), goodsItemListener);
            }

            goodsListV.setAdapter(adapter);
            // Integer.valueOf throws NumberFormatException if the count is not a decimal number.
            totalCount = Integer.valueOf(searchResultData.getCount());

        } else {

            if (barcode != null) //扫码查询商品状态
            {
                if (searchResultData.getList().size() == 1)//查询到商品，跳转商品详情
                {
                    Intent intent = new Intent(getHostActivity(), MODGoodsDetailActivity.class);
                    intent.putExtra("goodsItemId", searchResultData.getList().get(0).getGoods_id());
                    intent.putExtra("client_id", clientId);
                    intent.putExtra("orders_id", orderId);
                    AppConfig.openActivity(intent, getHostActivity());

                    // Clearing both leaves barcode mode, so the next scroll pages normally against
                    // the current list and totalCount.
                    barcode = forcedPage = null;
                } else         //查询到多个商品，加载搜索模式（替换搜索框内容）
                {
                    // showSearchKeyword empties goodsList through resetFilters but keeps barcode
                    // and this totalCount, so the matches appended next become the whole list, and
                    // further scrolling sends nothing because forcedPage stays set.
                    totalCount = Integer.valueOf(searchResultData.getCount());
                    showSearchKeyword(barcode);
                    goodsList.addAll(searchResultData.getList());
                    adapter.notifyDataSetChanged();
                }

            } else {
                goodsList.addAll(searchResultData.getList());
                adapter.notifyDataSetChanged();
            }

        }

        // The footer appears only when loaded rows equal the server count exactly, and the footer
        // count check keeps it from being added twice.
        if (totalCount == adapter.getCount() && goodsListV.getRefreshableView().getFooterViewsCount() == 0) {
            goodsListV.getRefreshableView().addFooterView(footerView);
        }


    }


    /**
     * Clears the filters the given mode makes stale, then empties the list. Every mode but
     * MODE_KEYWORD_SEARCH also leaves barcode mode and zeroes totalCount and pageNumber, so the
     * next loadGoodsPage starts at page 1; MODE_KEYWORD_SEARCH instead drops category and keyword
     * and keeps barcode and totalCount.
     */
    private void resetFilters(int mode, boolean keepScreening) {

        switch (mode) {
            // The caller has already stored the new categoryId, so only the keyword is dropped.
            case MODE_CATEGORY_SELECTED: //选择分类
                searchKeyword = null;
                searchContent.setVisibility(View.GONE);
                searchHint.setVisibility(View.VISIBLE);
                break;

            // Used after a keyword search, whose keyword the caller stored first, so only the
            // category goes.
            case MODE_CATEGORY_CLEARED:
                categoryId = null;
                categoryBtn.setImageResource(R.drawable.btn_classification);
                break;

            case MODE_SEARCH_CLEARED: //清除搜索按钮
                categoryId = null;
                searchKeyword = null;
                searchContent.setVisibility(View.GONE);
                searchHint.setVisibility(View.VISIBLE);
                break;


        }


        if (MODE_KEYWORD_SEARCH != mode) {
            barcode = forcedPage = null;
            pageNumber = 0;
            totalCount = 0;
        } else {
            categoryId = searchKeyword = null;
            searchContent.setVisibility(View.GONE);
            searchHint.setVisibility(View.VISIBLE);
        }


        // Every call in this class passes false, so screening is cleared on each reset.
        if (!keepScreening)//筛选条件清空（除非设置保留筛选条件）
        {
            if (screenMap != null) {
                screenMap.clear();
            }
        }


        goodsList.clear();

        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }

    }

    /**
     * One instance per button; routes taps by view id to the category, screening, search or scan
     * activities, or clears the keyword in place.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.goods_order_d_img://显示分类
                    intent = new Intent(getHostActivity(), MCategoryActivity.class); //跳转分类
                    intent.putExtra("std_order", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppConfig.startActivityForResult(intent, MGoodsListFragment.this, REQUEST_CATEGORY);
                    break;

                case R.id.goods_order_d_scr://显示筛选
                    intent = new Intent(getHostActivity(), MGoodsListScreenningActivity.class);

                    //不显示库位
                    intent.putExtra("is_show_putway",false);

                    if (screenMap != null) {
                        // The current screening is passed in so the screen can show it; the
                        // returned map replaces screenMap in onActivityResult.
                        intent.putExtra("screen_map", (Serializable) screenMap);
                    }

                    AppConfig.startActivityForResult(intent, MGoodsListFragment.this, REQUEST_SCREENING);


                    break;

                case R.id.goodslist_sch://文字搜索
                    intent = new Intent(getHostActivity(), MSearchActivity.class);
                    AppConfig.startActivityForResult(intent, MGoodsListFragment.this, REQUEST_SEARCH);
                    break;

                // Clearing the keyword also clears category and screening and reloads from page 1.
                case R.id.goodslist_sch_content://清空搜索关键字
                    searchContent.setVisibility(View.GONE);
                    searchHint.setVisibility(View.VISIBLE);

                    resetFilters(MODE_SEARCH_CLEARED, false);
                    loadGoodsPage();
                    break;


                case R.id.goodslist_sch_scan: //扫码
                    // The scanner is started from the camera permission callback.
                    requestCameraPermission(isSuccess -> {
                        Intent scanIntent = new Intent(getHostActivity(),
                                HwScanQRCodeActivity.class);
                        AppConfig.startActivityForResult(scanIntent, MGoodsListFragment.this, REQUEST_SCAN);
                    });
                    break;

            }
        }
    }

    /**
     * Category results are handled by the first if on their own; the other three codes share one
     * chain. A missing result intent or missing extra leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATEGORY && data != null) { //选择分类
            onCategorySelected(data.getStringArrayExtra("category"));
        }
        if (requestCode == REQUEST_SEARCH) { //关键字搜索
            if (data == null || data.getStringExtra("search") == null) {
                return;
            }

            // The keyword is stored and shown before resetFilters, which with
            // MODE_CATEGORY_CLEARED keeps it but drops category, screening, barcode and paging.
            searchKeyword = data.getStringExtra("search");
            searchContent.setText(searchKeyword);
            searchContent.setVisibility(View.VISIBLE);
            searchHint.setVisibility(View.GONE);
            categoryBtn.setImageResource(R.drawable.btn_classification);

            resetFilters(MODE_CATEGORY_CLEARED, false);

            loadGoodsPage();


        } else if (requestCode == REQUEST_SCREENING) {

            if (data == null || data.getSerializableExtra("screen_map") == null) {
                return;
            }

            // A new screening keeps category, keyword and barcode, and only restarts paging and
            // empties the list.
            screenMap = (Map<String, String>) data.getSerializableExtra("screen_map");
            pageNumber = 0;
            totalCount = 0;
            goodsList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            loadGoodsPage();

        } else if (requestCode == REQUEST_SCAN) {

            // The scanned text sits under erweima inside a nested bundle named ewm.
            if (data != null && data.getExtras() != null && data.getExtras().getBundle("ewm") != null) {
                String erweima = data.getExtras().getBundle("ewm").getString("erweima");

                // With a colon the barcode is the text between the first and second colon, so
                // a:b:c gives b; without one the first seven characters are dropped, which needs a
                // string of at least seven characters.
                if (erweima.contains(":")) {
                    barcode = erweima.split(":")[1];
                } else {
                    barcode = erweima.substring(7, erweima.length());
                }

                // Resetting forcedPage lets this scan send its lookup even after an earlier scan
                // pinned the page.
                forcedPage = null;
                loadGoodsPage();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the view fields before anything uses them, and the ids are read before
        // the first request, which sends clientId and picks the action from orderId.
        View v = inflater.inflate(R.layout.fgm_m_goods, null);
        ButterKnife.bind(this, v);
        clientId = getArguments().getString("client_id");
        orderId = getArguments().getString("orderID");

        initViews();
        loadGoodsPage();

        return v;

    }

    @Override
    public void onDestroy() {

        // Leaving this fragment also finishes the activity stored in AppConfig.mainActivity, when
        // one is set.
        Activity mainActivity = AppConfig.mainActivity;
        if (mainActivity != null) {
            mainActivity.finish();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing for TAG ends here and restarts in onResume.
        MobclickAgent.onPageEnd(TAG);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * Takes the category picker's array: index 0 is the name and index 1 the id, so a non-null
     * name needs at least two entries. A null, empty or nameless array clears category, keyword
     * and screening; otherwise the id is stored before resetFilters drops the keyword. Either way
     * the first page is reloaded.
     */
    public void onCategorySelected(String[] params) {
        String categoryName, categoryID;

        if (params == null || params.length == 0 || params[0] == null) { //清空分类
            categoryBtn.setImageResource(R.drawable.btn_classification);
            resetFilters(MODE_SEARCH_CLEARED, false);
            loadGoodsPage();


        } else {
            categoryName = params[0];
            categoryID = params[1];

            categoryBtn.setImageResource(R.drawable.btn_classification2);

            categoryId = categoryID;

            resetFilters(MODE_CATEGORY_SELECTED, false);
            loadGoodsPage();
        }
    }

    /**
     * Dispatches replies by the request code given when posting: 400 for list pages and 404 for
     * one item's options.
     */
    @Override
    public void networkSuccess(int reqCode, Object result) {


        switch (reqCode) {
            case 400://加载列表

                MPLGoodsListResult mpl = (MPLGoodsListResult) JsonUtils.fromJson(result.toString(), MPLGoodsListResult.class);

                // An empty or unparsable reply empties the list and shows the empty view, and ends
                // a barcode lookup. totalCount stays unchanged here.
                if (mpl == null || mpl.getData() == null || mpl.getData().getList() == null || mpl.getData().getList().size() <= 0) { //请求云端未探测到商品列表

                    // The same handling follows a first page, a later page or a barcode lookup, so
                    // rows already shown are removed as well.
                    barcode = forcedPage = null;
                    goodsList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    goodsListV.setEmptyView(emptyView);

                } else {
                    renderGoodsList(mpl.getData());
                }

                break;
            case 404: //加载商品多规格

                MOptionsResult mor = (MOptionsResult) JsonUtils.fromJson(result.toString(), MOptionsResult.class);

                if (mor == null || mor.getData() == null) {
                    break;
                }

                //指定订单时忽略可用状态
                if (!StringUtils.isEmpty(orderId) && mor.getData().getGoods_order() != null) {
                    mor.getData().getGoods_order().setIgnore_available(true);
                }

                // refreshCallback recomputes the in-cart marks once the dialog reports back; the
                // dialog is anchored to the host's rightBtn.
                Add2SPCDialog addDialog = new Add2SPCDialog(mor.getData(), refreshCallback, getContext(), R.style.Translucent_NoTitle);
                addDialog.setAnimationStyle(R.style.dialog_up_anim);
                addDialog.setAnchorView(((MPlaceODActivity) getHostActivity()).rightBtn);
                addDialog.show();

                break;

        }

    }


    @Override
    public void networkFailure(int reqCode, Object result) {

    }

    /**
     * Permission refusals and network exceptions are passed on to CallbackUtils; plain failures do
     * nothing here.
     */
    @Override
    public void permissionDenied(JSONObject object, int reqCode, String message, String extra) {
        CallbackUtils.handlePermissionDenied(this, object, reqCode, message, extra);
    }

    @Override
    public void networkException(int reqCode, Object result, Exception exception) {
        CallbackUtils.notifyNetworkFailure(this, reqCode, result, exception);
    }


    /**
     * Sets each row's inCar flag to whether its goods id is a key of the shared
     * MHomeActivity.cartGoodsMap, then redraws. It is public, also runs from the dialog callback,
     * and returns early while initViews has not yet created goodsList.
     */
    public void refreshInCartState() {

        if (goodsList == null) {
            return;
        }

        for (MPLGoodsListResult.MPLGoodsList mpl : goodsList) {

            boolean compartTemp = false;

            Set<String> cartIds = MHomeActivity.cartGoodsMap.keySet();

            for (String cart : cartIds) {    //遍历已选中的商品

                if (cart.equals(mpl.getGoods_id())) {
                    mpl.setInCar(true);

                    compartTemp = true;
                    break;
                }

            }

            if (!compartTemp) { //未选中商品
                mpl.setInCar(false);
            }

        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 显示搜索内容的内容
    private void showSearchKeyword(String keyword) {
        // MODE_KEYWORD_SEARCH empties the list and drops category, keyword and screening but keeps
        // barcode and totalCount, so the scanned code is shown in the search box while barcode
        // stays the active query.
        resetFilters(MODE_KEYWORD_SEARCH, false);

        searchContent.setText(keyword);
        searchContent.setVisibility(View.VISIBLE);
        searchHint.setVisibility(View.GONE);

        categoryBtn.setImageResource(R.drawable.btn_classification);

    }

}
