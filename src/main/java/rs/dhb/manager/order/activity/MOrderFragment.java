/*
 * Shows one paged, pull-to-refresh list of either orders or return orders, optionally narrowed to
 * one client or to a filter, and routes row taps to detail, payment, sharing or reorder screens.
 * loadOrders builds a request from filterParams and the paging cursor, posts it as request 1011,
 * and networkSuccess hands the reply to handleOrderListResponse, which fills orderList and the
 * adapter and updates the cursor. The flags loading, firstLoad, hasNextPage and staleReplies are
 * shared by those methods and refreshData, so that overlapping and outdated replies are ignored. A
 * separate select mode adds a bottom bar for choosing orders to print in bulk, and it takes over
 * the back press until it is left.
 */
package rs.dhb.manager.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.web.js.ResultCallback;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.EventBusHelper;
import com.rs.dhb.view.ConfirmDialog;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rs.dhb.manager.adapter.MOrderListAdapter;
import rs.dhb.manager.base.MBaseRefershActivity;
import rs.dhb.manager.custom.activity.MCustomActivity;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.activity.MHomeTabIndptActivity;
import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.home.model.MOnLineStaffDataModel;
import rs.dhb.manager.home.model.MOnLineStaffItemModel;
import rs.dhb.manager.log.DHBCustomExceptionUtils;
import rs.dhb.manager.order.model.MOrderDetailResult;
import rs.dhb.manager.order.model.MSubmitReturnModel;
import rs.dhb.manager.order.model.OnlineAgainOrderResult;
import rs.dhb.manager.order.model.OrderListModel;
import rs.dhb.manager.order.model.PaymentEvent;
import rs.dhb.manager.pay.MPayMethodChooseActivity;
import rs.dhb.manager.placeod.activity.MCartActivity;
import rs.dhb.manager.placeod.activity.MNewPlaceODActivity;
import rs.dhb.manager.view.SyncPreviewrDialog;
import rs.dhb.manager.view.popup.DHBBottomGridPopup;

import app.order.action.OrderShareHelper;
import app.order.action.PrintOrderHelper;

/**
 * Routed fragment that also serves as the NetworkCallback for every request it posts with this as
 * callback; replies are told apart by the request number passed to the network helper.
 */
@Route(path = "/m/order/stock")
public class MOrderFragment extends DHBFragment implements NetworkCallback {

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG8 = "MOrderFragment";
    /**
     * True until the first page request of a load cycle is sent; refreshData sets it again so the
     * next loadOrders restarts from the first page.
     */
    private boolean firstLoad = true;
    /**
     * Set from the reply's has-next-page flag, where only the value 1 counts as true; once false,
     * loadOrders stops asking for more pages.
     */
    private boolean hasNextPage = false;
    /**
     * Paging cursor sent as pageId; it is empty for the first page and is then replaced by the
     * last page id of each reply.
     */
    private String lastPageId = "";
    private List<OrderListModel.OrderList> orderList = new ArrayList<>();
    private MOrderListAdapter orderAdapter;
    /**
     * True while a list request is in flight, so that repeated last-item-visible events cannot
     * send the same page twice.
     */
    private boolean loading = false;
    /**
     * Number of list replies still expected from requests made before a refresh; each such reply
     * is dropped instead of being merged into the new list.
     */
    private int staleReplies = 0;
    /**
     * Forwards adapter row clicks to onItemClicked; value changes from the adapter are ignored.
     */
    private AdapterClickListener itemListener = new AdapterClickListener() {

        @Override
        public void adapterViewClicked(int pos, View view, Object tag) {
            onItemClicked(pos, view, tag);
        }

        @Override
        public void valueChange(int pos, Object tag) {
        }
    };
    public static final int PAGE_SIZE = 10;
    /**
     * Client the list is limited to, read from the arguments; a null value is sent as an empty
     * client_id.
     */
    private String clientId;
    /**
     * Switches the whole fragment between the order list and the return list: it picks the API
     * action, the date and keyword parameter names, and the detail screen that opens on click.
     */
    private boolean returnMode;
    /**
     * Set only in onCreateView, when any of the four filter arguments is present; later
     * applyFilter calls don't change it.
     */
    private boolean hasFilter;
    /**
     * 筛选参数
     **/
    private Map<String, String> filterParams;
    /**
     * Inflated in initViews; emptyView is used when no orders are loaded, and failView replaces it
     * when request 1011 is denied.
     */
    private View emptyView;
    View footerView, failView;

    /**
     * 当前模式（0 普通 / 1 选择）
     */
    public int selectMode = 0;

    /**
     * True only for a plain order list with no argument filter, the one case where the server's
     * default filter and date range are applied.
     */
    private boolean isNormalMode() {
        return !returnMode && !hasFilter;
    }

    /**
     * Adds this fragment's client id to the given row map, which changes the caller's map, and
     * opens the detail screen with the whole map as a payment record.
     */
    private void openRecordDetail(Map<String, String> map) {
        map.put("client_id", clientId);
        Intent intent = new Intent(getHostActivity(), MOrderDetailActivity.class);
        intent.putExtra("pay_record", (Serializable) map);
        AppConfig.startActivityForResult(intent, getHostActivity(), 22222);
    }

    /**
     * Sends one list page request; the reply comes back through networkSuccess or networkFailure
     * with request number 1011.
     */
    private void loadOrders() {

        // If the views are not bound yet, another attempt is scheduled one second later through
        // handler; the code below still runs.
        if (mRefreshListView == null) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }

        // Filter values stay null when there are no filterParams, and each null is later sent as
        // an empty string or left out.
        String search_content = null, order_type = null, pay_status = null, start_time = null, stop_time = null, search_scope = null;
        String staff_id = null, order_staff_id = null;
        if (filterParams != null && filterParams.size() > 0) {
            search_content = filterParams.get("search_content");
            order_type = filterParams.get("order_type");
            pay_status = filterParams.get("pay_status");
            start_time = filterParams.get("start_time");
            stop_time = filterParams.get("stop_time");
            search_scope = filterParams.get("search_scope");
            staff_id = filterParams.get("staff_id");
            order_staff_id = filterParams.get("order_staff_id");
        }
        // A request is already in flight, so this call is dropped; handling its reply resets the
        // flag.
        if (loading) {
            return;
        }
        // First page of a cycle: the cursor is reset and any no-more-data footer left from the
        // previous cycle is removed, or removed after the next layout if the inner list is not yet
        // available.
        if (firstLoad) {

            firstLoad = false;
            lastPageId = "";
            if (mRefreshListView == null) {
                return;
            }
            if (mRefreshListView.getRefreshableView() != null) {
                mRefreshListView.getRefreshableView().removeFooterView(footerView);
            } else
                mRefreshListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mRefreshListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRefreshListView.getRefreshableView().removeFooterView(footerView);
                    }
                });

        } else if (!hasNextPage) {// 不是第一次加载，并且已无更多数据，则直接返回
            // Later pages are only requested while the last reply reported another page.
            return;
        }

        // Loading dialog is shown for every page request; its dismissal is not part of this class.
        LoadingDialog.show(getContext(), "");
        String url = C.BaseUrl;
        Map<String, String> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("step", "10");
        // Empty on the first page, otherwise the cursor from the last reply, so the server
        // continues after the rows already shown.
        params.put("pageId", lastPageId);

        params.put("pay_status", StringUtils.isEmpty(pay_status) ? "" : pay_status);
        params.put("status", StringUtils.isEmpty(order_type) ? "" : order_type);
        // The return list takes the start date as start_date, while the order list uses begin_date
        // and also accepts the optional scope and staff filters, which are only sent when
        // non-empty.
        if (returnMode) {
            params.put("start_date", StringUtils.isEmpty(start_time) ? "" : start_time);
        } else {

            params.put("begin_date", StringUtils.isEmpty(start_time) ? "" : start_time);

            if (!TextUtils.isEmpty(search_scope)) {
                params.put("search_scope", search_scope);
            }
            if (!TextUtils.isEmpty(staff_id)) {
                params.put("staff_id", staff_id);
            }
            if (!TextUtils.isEmpty(order_staff_id)) {
                params.put("order_staff_id", order_staff_id);
            }
        }
        params.put("end_date", StringUtils.isEmpty(stop_time) ? "" : stop_time);

        params.put("client_id", StringUtils.isEmpty(clientId) ? "" : clientId);
        Map<String, String> params2 = new HashMap<>();

        // The same parameter map goes to two APIs: the return list takes the search text as
        // keyword, and the order list takes it as search_content.
        if (returnMode) {
            params.put("keyword", StringUtils.isEmpty(search_content) ? "" : search_content);
            params2.put("a", "getReturnsList");
            params2.put("c", "SynManager");
        } else {
            params.put("search_content", StringUtils.isEmpty(search_content) ? "" : search_content);
            params2.put("c", "OrderManager");
            params2.put("a", "getOrdersList");
        }
        // All list parameters travel as one JSON string under val, next to the controller and
        // action keys.
        params2.put("val", JsonUtils.mapToJsonString(params));
        ZenviDexNet.doPostWithHandleError(this, url, 1011, params2);
        // Set only after the post call returns, so an exception thrown by the post leaves further
        // loads unblocked.
        loading = true;

        // Order list requests, but not return list requests, are also reported to the custom
        // exception utility.
        if (!returnMode) {
            DHBCustomExceptionUtils.INSTANCE.reportOrderListRequest();
        }
    }

    /**
     * Reorder path chosen by the online-ordering config: online asks the server to rebuild the
     * order (2079); otherwise the order is copied (1031) and its lines are loaded into the local
     * cart.
     */
    private void reorder(String order_id) {
        if (ConfigHelper.checkOrderOnLine()) {
            againOrderOnline(order_id);
        } else {
            copyOrderOffline(order_id);
        }
    }

    /**
     * 直接复制订单详情数据
     */
    private void copyOrderOffline(String obj) {
        // Request 1031 with copy_order set; networkSuccess loads the returned lines into the cart
        // and opens the place-order screen.
        LoadingDialog.show(getContext(), "");
        String url = C.BaseUrl;
        Map<String, String> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("orders_id", obj);
        params.put("copy_order", "T");
        Map<String, String> params2 = new HashMap<>();
        params2.put("c", "SynManager");
        params2.put("a", "synorderCopy");
        params2.put("val", JsonUtils.mapToJsonString(params));
        ZenviDexNet.doPostWithHandleError(this, url, 1031, params2);
    }

    /**
     * 联网时，订单再次执行接口 再次下单接口
     */
    private void againOrderOnline(String obj) {
        // Request 2079; networkSuccess reads the client from the reply and opens the online cart
        // through openOnlineCart.
        LoadingDialog.show(getContext(), "");
        String url = C.BaseUrl;
        Map<String, String> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("orders_id", obj);
        Map<String, String> params2 = new HashMap<>();
        params2.put("c", "Admin/AdminCartOrder");
        params2.put("a", "againOrder");
        params2.put("val", JsonUtils.mapToJsonString(params));
        ZenviDexNet.doPostWithHandleError(this, url, 2079, params2);
    }

    /**
     * 使用首页的筛选日期
     *
     * @param data
     */
    private void applyDefaultFilter(OrderListModel.OrderData data) {

        // Return lists and argument-filtered lists keep their own filter and date range.
        if (!isNormalMode()) {//非普通模式则退出
            return;
        }
        // Only a non-empty begin date from the reply is stored on the home activity's shared
        // field; an absent filter leaves the earlier value unchanged.
        if (data.getDefault_filter() != null && !TextUtils.isEmpty(data.getDefault_filter().getBegin_date())) {
            MHomeActivity.defaultBeginDate = data.getDefault_filter().getBegin_date();
        }
        // filterParams is replaced by whatever the home tab activity's helper returns for it, and
        // the date range label is then redrawn from the new map.
        filterParams = MHomeTabIndptActivity.withSearchScope(filterParams);
        updateDateRangeView();
    }


    /**
     * Receives the delayed retry posted by loadOrders; when the view is still unbound, a marker
     * string is saved to preferences under crash_info rather than retrying again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRefreshListView != null) {
                loadOrders();
            } else {
                PreferenceUtils.putString(getContext(), "crash_info", "mRefreshListView==null");
            }
        }
    };

    /**
     * Stamps the pull header with the current date and time, in abbreviated form, before reloading
     * from the first page.
     */
    private void onPullRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getHostActivity().getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        refreshData();
    }

    /**
     * 显示筛选的日期范围
     */
    private void updateDateRangeView() {
        // Exceptions thrown while updating the label are printed and otherwise ignored.
        try {
            String start_time = "";
            String stop_time;
            if (filterParams != null && filterParams.size() > 0) {
                start_time = filterParams.get("start_time");
                stop_time = filterParams.get("stop_time");
            } else {
                stop_time = "";
            }
            // The range bar appears only when a start time exists; a missing stop time is shown
            // with an open-ended label after the start and a tilde.
            if (!TextUtils.isEmpty(start_time)) {
                id_search_range_ts_rl.setVisibility(View.VISIBLE);
                id_search_range_ts_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the range reopens the filter UI of whichever host type this
                        // fragment sits in; other hosts ignore the tap.
                        if (getHostActivity() instanceof MHomeTabIndptActivity) {
                            MHomeTabIndptActivity activity = (MHomeTabIndptActivity) getHostActivity();
                            activity.performRightClick();
                        } else if (getHostActivity() instanceof MCustomActivity) {
                            MCustomActivity activity = (MCustomActivity) getHostActivity();
                            activity.openSearchFilter();
                        }
                    }
                });
                id_search_range_ts_tv.setText(start_time + "~" + (TextUtils.isEmpty(stop_time) ? "至今" : stop_time));
            } else {
                hideDateRangeView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-null filter argument makes onCreateView treat the list as filtered; for example a
     * non-null orderType with all other values null still gives hasFilter true, with nulls stored
     * for the other three keys.
     */
    public static MOrderFragment newInstanceWithFilter(String clientID, boolean returnMode,
                                                       String orderType, String payStatus, String startTime, String stopTime) {
        MOrderFragment fragment = new MOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clientID", clientID);
        bundle.putString("order_type", orderType);
        bundle.putString("pay_status", payStatus);
        bundle.putString("start_time", startTime);
        bundle.putString("stop_time", stopTime);
        bundle.putBoolean("isReturn", returnMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No filter keys are set, so the list starts in normal mode unless returnMode is true.
     */
    public static MOrderFragment newReturnInstance(boolean returnMode) {
        MOrderFragment fragment = new MOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReturn", returnMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Lists orders of a single client with no filter arguments; returnMode reads as false because
     * the key is absent.
     */
    public static MOrderFragment newClientInstance(String clientID) {
        MOrderFragment fragment = new MOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clientID", clientID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Parses one page of the list reply and merges it into orderList, the adapter and the footer
     * state; any exception is printed and the rest is skipped.
     */
    private void handleOrderListResponse(String result) {

        try {
            // Reset first, so a null or unparsable reply also stops further paging.
            hasNextPage = false;
            //加载成功
            if (result != null) {
                OrderListModel orderListModel = (OrderListModel) JsonUtils
                        .fromJson(result, OrderListModel.class);
                // An unparsable reply or one with no data shows the no-more-data footer; removing
                // before adding keeps at most one footer on the list.
                if (orderListModel == null || orderListModel.getData() == null) {
                    mRefreshListView.getRefreshableView().removeFooterView(footerView);
                    mRefreshListView.getRefreshableView().addFooterView(footerView);
                } else {
                    lastPageId = orderListModel.getData().getLastPageId();
                    hasNextPage = orderListModel.getData().getHasNextPage() == 1;

                    applyDefaultFilter(orderListModel.getData());

                    // An empty orderList, after a refresh or on the first page, means the reply's
                    // list replaces it and a new adapter is built; later pages are appended and
                    // the adapter is reindexed and notified.
                    if (orderList.size() == 0) {
                        orderList = orderListModel.getData().getList();

                        orderAdapter = new MOrderListAdapter(
                                getContext(), orderList, itemListener, returnMode, false, "", orderListModel.getData().getWhole_price_status(), null);
                        // A list rebuilt while select mode is on gets the selection listener again
                        // and a reset count, since the new adapter starts without them.
                        if (selectMode == 1) {
                            orderAdapter.setListener(selectListener);
                            resetSelectCount();
                        }
                        mRefreshListView.setAdapter(orderAdapter);
                    } else {
                        orderList.addAll(orderListModel.getData().getList());
                        orderAdapter.indexOrders();
                        orderAdapter.notifyDataSetChanged();
                    }

                    // The last page gets the footer, again removed first so that repeated replies
                    // do not stack footers.
                    if (!hasNextPage) {
                        mRefreshListView.getRefreshableView().removeFooterView(footerView);
                        mRefreshListView.getRefreshableView().addFooterView(footerView);
                    }
                }
            }
            // The empty view is attached only when nothing is loaded, so a list with rows never
            // shows it under them.
            if (orderList.size() == 0) {
                mRefreshListView.setEmptyView(emptyView);
            } else {
                mRefreshListView.setEmptyView(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks for null because it is called from applyFilter, which can run before the views are
     * bound.
     */
    private void hideDateRangeView() {
        if (id_search_range_ts_rl != null) {
            id_search_range_ts_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true and shows the sync prompt when the base goods sync preference is empty; it
     * returns false, with no dialog, once a value is stored.
     */
    public boolean checkSynBaseGoods() {
        String synBaseGoods = PreferenceUtils.getString(getHostActivity(), "synBaseGoods");
        if (StringUtils.isEmpty(synBaseGoods)) {
            new ConfirmDialog(getContext(),
                    R.style.Translucent_NoTitle,
                    new ResultCallback() {

                        @Override
                        public void callBack(int tag, Object obj) {
                            // Result tag 1 from the confirm dialog opens the sync preview dialog;
                            // any other result just closes the prompt.
                            if (tag == 1) {
                                new SyncPreviewrDialog(getContext(),
                                        R.style.MyDialog).show();
                            }
                        }

                    },
                    getString(R.string.tishi_yvm),
                    getString(R.string.shangpinxin_yot), null, true).show();
            return true;
        }

        return false;
    }

    /**
     * Routes a row click by mode and tag type: String tags open details, Map tags open the payment
     * record, share or payment chooser, and any other tag is cast to a list row and reordered.
     */
    private void onItemClicked(int pos, View view, Object tag) {

        String synBaseGoods = PreferenceUtils.getString(getHostActivity(), "synBaseGoods");
        // Without online ordering, nothing opens until base goods have been synced; the same
        // prompt as checkSynBaseGoods is shown instead.
        if (!ConfigHelper.checkOrderOnLine() && StringUtils.isEmpty(synBaseGoods)) {
            new ConfirmDialog(getContext(),
                    R.style.Translucent_NoTitle,
                    new ResultCallback() {

                        @Override
                        public void callBack(int tag, Object obj) {
                            if (tag == 1) {
                                new SyncPreviewrDialog(getContext(),
                                        R.style.MyDialog).show();
                            }
                        }

                    },
                    getString(R.string.tishi_yvm),
                    getString(R.string.shangpinxin_yot), null, true).show();
        } else if (!returnMode) {
            // A String tag is an order id; openOrderById sends a null view, which is only safe
            // because this branch never reads the view.
            if (tag instanceof String) {
                Intent intent = new Intent(getHostActivity(),
                        MOrderDetailActivity.class);
                intent.putExtra("id", tag.toString());
                AppConfig.startActivityForResult(intent, this, 0);
            } else {
                if (tag instanceof Map) {
                    Map<String, String> map = (Map<String, String>) tag;
                    // The view's own tag picks the action: a view tagged record opens the payment
                    // record for the row's map.
                    if (view.getTag() != null && "record".equals(view.getTag().toString())) {
                        openRecordDetail(map);
                    } else if ("share_order".equals(map.get("action"))) {
                        String orderId = map.get("orderid");
                        if (!StringUtils.isEmpty(orderId)) {
                            // Sharing needs only a small detail object holding the order id, the
                            // order number and the client name taken from the row map.
                            MOrderDetailResult dataResult = new MOrderDetailResult();
                            MOrderDetailResult.MOrderDetailData data = dataResult.new MOrderDetailData();
                            data.setOrders_id(orderId);
                            data.setOrders_num(map.get("ordersNum"));

                            MOrderDetailResult.MClientInfo clientInfo = dataResult.new MClientInfo();
                            clientInfo.setClient_name(map.get("client_name"));
                            data.setClient_info(clientInfo);

                            OrderShareHelper.INSTANCE.requestShare((DHBActivity) getHostActivity(), orderId, data);

                        }
                    } else {
                        // Any other map action opens the payment method chooser with the order
                        // number and row position.
                        Intent intent = new Intent(getHostActivity(), MPayMethodChooseActivity.class);
                        intent.putExtra("ordersNum", map.get("ordersNum"));
                        intent.putExtra("position", pos);
                        AppConfig.startActivityForResult(intent, getHostActivity(), 11111);
                        // Remembered so that onResume can open the payment record for this row
                        // when a payment has succeeded.
                        pendingPosition = pos;
                    }
                } else {
                    // Any tag that is neither a String nor a Map is assumed to be a list row; a
                    // different type would fail the cast.
                    reorder(((OrderListModel.OrderList) tag).getOrders_id());
                }
            }
        } else {
            // In return mode every tag is turned into a return order id with toString.
            Intent intent = new Intent(getHostActivity(),
                    MReturnOrderDetailActivity.class);
            intent.putExtra("id",
                    tag.toString());
            AppConfig.startActivityForResult(intent, this, 0);
        }

    }

    /**
     * Must run after ButterKnife binding, since it registers listeners on the bound list and
     * buttons.
     */
    private void initViews() {
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, null);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.no_more_data, null);
        failView = LayoutInflater.from(getContext()).inflate(R.layout.fail_layout, null);
        /**
         * 加载更多
         */
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Reaching the last row requests the next page; loadOrders ignores the call while
                // loading or when no next page exists.
                loadOrders();
            }
        });
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullRefresh(refreshView);
            }
        });

        initListeners();
    }

    @BindView(R.id.id_search_range_ts_rl)
    View id_search_range_ts_rl;
    @BindView(R.id.id_search_range_ts_tv)
    TextView id_search_range_ts_tv;
    @BindView(R.id.order_list)
    PullToRefreshListView mRefreshListView;


    // 用于订单选择
    @BindView(R.id.llListSelectBottomBar)
    View llListSelectBottomBar;
    @BindView(R.id.llSelectAll)
    View llSelectAll;
    @BindView(R.id.ivSelectAll)
    ImageView ivSelectAll;
    @BindView(R.id.tvSelectCount)
    TextView tvSelectCount;
    @BindView(R.id.tvCancel)
    View tvCancel;
    @BindView(R.id.tvOperate)
    View tvOperate;

    private MOrderListAdapter.SelectionListener selectListener;
    private OnBackPressedCallback backCallback;

    /**
     * Sets the default cancel and operate actions, the selection listener and a back callback;
     * enterSelectMode later replaces both click listeners.
     */
    private void initListeners() {
        tvCancel.setOnClickListener(v -> exitSelectMode());

        tvOperate.setOnClickListener(v -> {
            ToastUtil.show("do something ...");
        });

        // 初始化操作监听器
        selectListener = (count, isSelectAll) -> updateSelectState();

        // 初始化返回监听器（但默认不启用）
        backCallback = new OnBackPressedCallback(false) {
            // Registered disabled and tied to the view lifecycle; it is only enabled in select
            // mode, so the back press leaves select mode instead of closing the screen.
            @Override
            public void handleOnBackPressed() {
                if (selectMode == 1) {
                    exitSelectMode();
                }
            }
        };

        // 绑定返回事件到当前生命周期
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), backCallback);
    }


    /**
     * Dispatches successful replies by the request number given when posting.
     */
    @Override
    public void networkSuccess(int reqNum, Object data) {
        switch (reqNum) {
            case 1011://订单列表
                // Example: refreshData runs while page 2 is in flight, so staleReplies becomes 1
                // and a new first page is sent; the page 2 reply arrives first, is dropped and the
                // count falls to 0, and the first page reply is then shown.
                if (staleReplies > 0) {
                    staleReplies--;
                    break;
                }
                loading = false;
                handleOrderListResponse(data.toString());
                break;
            // Loads the copied order lines into the shared cart, then opens the place-order screen
            // in buy-again mode under a fresh cart id.
            case 1031: {
                MSubmitReturnModel returnModel = (MSubmitReturnModel) JsonUtils.fromJson(data
                                .toString(),
                        MSubmitReturnModel.class);
                if (returnModel != null && returnModel.getData() != null) {
                    MHomeActivity
                            .loadCartFromOrders(returnModel.getData().getList(), false);
                    Intent intent = new Intent(getHostActivity(),
                            MNewPlaceODActivity.class);
                    intent.putExtra("client_id",
                            returnModel.getData().getClient_id());
                    intent.putExtra("buyAgain", true);
                    MOrderValetActivity.isBuyAgain = true;
                    MCartActivity.cartUuid = UUID
                            .randomUUID().toString();
                    AppConfig.openActivity(intent, getHostActivity());
                }
                break;
            }
            case 2079:
                // Takes the client id and name from the rebuilt order and opens the online cart
                // for that client; no null check is made on the parsed reply.
                OnlineAgainOrderResult result = (OnlineAgainOrderResult) JsonUtils.fromJson(data.toString(), OnlineAgainOrderResult.class);
                CommonMCustom commonMCustom = new CommonMCustom();
                commonMCustom.setClient_id(result.getData().getOrders_info().getClient_id());
                commonMCustom.setClient_name(result.getData().getOrders_info().getClient_name());
                openOnlineCart(getContext(), commonMCustom);
                break;
        }
    }

    /**
     * Reads the arguments; every factory sets them, and a fragment without arguments would fail on
     * the first getArguments call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_m_order, null);
        ButterKnife.bind(this, view);
        clientId = getArguments().getString("clientID");
        returnMode = getArguments().getBoolean("isReturn");
        // All four filter keys must be missing for hasFilter to stay false; if any one exists, all
        // four are copied, nulls included.
        if (getArguments().getString("order_type") == null && getArguments().getString("pay_status") == null && getArguments().getString("start_time") == null && getArguments().getString("stop_time") == null) {
            hasFilter = false;
        } else {
            filterParams = new HashMap<>();
            filterParams.put("order_type", getArguments().getString("order_type"));
            filterParams.put("pay_status", getArguments().getString("pay_status"));
            filterParams.put("start_time", getArguments().getString("start_time"));
            filterParams.put("stop_time", getArguments().getString("stop_time"));
            hasFilter = true;
        }

        // Registered here and unregistered in onDestroyView, so payment events only arrive while
        // the view exists.
        EventBusHelper.register(this);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending retry posted by loadOrders before the handler is cleared.
        handler.removeMessages(0);
        handler = null;
        EventBusHelper.unregister(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG8);
    }

    /**
     * When returning from the payment chooser with payment success flagged, the payment record for
     * the remembered row is opened once, and the position is then cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG8);
        int pendingPos = pendingPosition;
        if (pendingPos != -1 && AppConfig.paySuccess) {
            openRecordDetail(orderAdapter.getParams(pendingPos));
            pendingPosition = -1;
        }
    }

    /**
     * -1 means no payment chooser was opened from a row.
     */
    private int pendingPosition = -1;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Views are bound and listeners set before the first page is requested, since loadOrders reads
     * the list view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadOrders();
    }

    /**
     * Runs on the main thread; a position other than -1 marks that row's unpaid amount as 0 and
     * redraws the list. The position must be a valid index in orderList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentEvent(PaymentEvent payModel) {
        if (payModel.position != -1) {
            orderList.get(payModel.position).setAccount_notpaid("0");
            orderAdapter.indexOrders();
            orderAdapter.notifyDataSetChanged();
        }
    }


    /**
     * A denied list request shows the failure view in place of the empty view.
     */
    @Override
    public void permissionDenied(JSONObject url, int reqCode, String code, String msg) {
        switch (reqCode) {
            case 1011:
                mRefreshListView.setEmptyView(failView);
                break;
        }
    }

    /** 刷新数据 */
    public void refreshData() {
        orderList.clear();
        firstLoad = true;
        // A request still in flight becomes stale: its reply will be dropped, and loading is
        // cleared so that the new first page can be sent right away.
        if (loading) {
            staleReplies++;
        }
        loading = false;
        loadOrders();
        // Ends the pull-to-refresh header after 500 ms whether or not the reply has come in.
        new Handler().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mRefreshListView != null) {
                                            mRefreshListView.onRefreshComplete();
                                        }
                                    }
                                }, 500
        );
    }

    /** 打开指定订单
     * @param order_id  订单ID
     */
    public void openOrderById(String order_id) {
        // Sends a position of -1 and a null view with the id as a String tag, so only the detail
        // branches of onItemClicked can run.
        onItemClicked(-1, null,order_id);
    }

    /**
     * Replaces the current filter and reloads from the first page; the date range bar is hidden
     * until a reply in normal mode draws it again.
     */
    public void applyFilter(Map<String, String> mfilterParams) {
        hideDateRangeView();
        filterParams = mfilterParams;
        refreshData();
    }

    /**
     * Returns the list to normal mode: hides the bar, detaches the bar and adapter listeners,
     * disables the back callback and tells a parent container to update its tabs.
     */
    public void exitSelectMode() {
        selectMode = 0;
        // 1. 隐藏底部操作栏
        llListSelectBottomBar.setVisibility(View.GONE);
        // 2. 清除按钮事件监听
        llSelectAll.setOnClickListener(null);
        tvCancel.setOnClickListener(null);
        tvOperate.setOnClickListener(null);
        // 3. 移除 Adapter 的回调
        orderAdapter.setListener(null);
        // 4. 通知刷新 UI，让选择模式关闭
        orderAdapter.notifyDataSetChanged();
        // 5. 禁用返回时回调
        backCallback.setEnabled(false);
        // 6. 通知父 Fragment 更新状态
        if (getParentFragment() instanceof MOrderContainerFragment) {
            ((MOrderContainerFragment) getParentFragment()).updateActivityTabState();
        }
    }

    /**
     * Needs a loaded list, because it sets the listener on orderAdapter, which is null until the
     * first reply.
     */
    public void enterSelectMode() {
        selectMode = 1;

        llListSelectBottomBar.setVisibility(View.VISIBLE);

        // 重置选择数量
        resetSelectCount();

        // 全选
        llSelectAll.setOnClickListener(v -> {
            if (orderList.isEmpty()) return;
            // Toggles select all: when the selection already equals the whole list, it is cleared;
            // otherwise it is rebuilt from every order id in orderList.
            if (orderAdapter.getSelectedIds().size() == orderList.size()) {
                orderAdapter.getSelectedIds().clear();
            } else {
                orderAdapter.getSelectedIds().clear();
                for (OrderListModel.OrderList item : orderList) {
                    orderAdapter.getSelectedIds().add(item.getOrders_id());
                }
            }
            orderAdapter.notifyDataSetChanged();
            updateSelectState();
        });


        /** 取消点击 */
        tvCancel.setOnClickListener(v -> exitSelectMode());

        /** 弹出操作 */
        tvOperate.setOnClickListener(v -> {
            // The popup offers only the batch print item, so its callback prints without checking
            // which item was chosen.
            List<DHBBottomGridPopup.ItemModel> list = new ArrayList<>();
            list.add(new DHBBottomGridPopup.ItemModel("批量打印", R.drawable.icon_dy));
            DHBBottomGridPopup popup = new DHBBottomGridPopup(requireActivity(), list, (popupWidnow, s) -> {
                // 需要打印的订单，按订单ID匹配选中项
                List<OrderListModel.OrderList> needPrintOrders = new ArrayList<>();
                // Selected orders are matched by id and kept in list order.
                for (OrderListModel.OrderList orderItem : orderList) {
                    if (orderAdapter.getSelectedIds().contains(orderItem.getOrders_id())) {
                        needPrintOrders.add(orderItem);
                    }
                }
                if (needPrintOrders.isEmpty()) {
                    ToastUtil.show(requireActivity(), "请选择订单");
                } else {
                    // The popup stays open unless printing reports success.
                    PrintOrderHelper.INSTANCE.printOrders(needPrintOrders, aBoolean -> {
                        if (aBoolean) {
                            popupWidnow.dismiss();
                        }
                        return null;
                    });
                }
                return null;
            });
            popup.showPopup();
        });
        // 添加选择监听
        orderAdapter.setListener(selectListener);

        // 刷新 UI
        orderAdapter.notifyDataSetChanged();

        // 启用返回时回调
        backCallback.setEnabled(true);

        if (getParentFragment() instanceof MOrderContainerFragment) {
            ((MOrderContainerFragment) getParentFragment()).updateActivityTabState();
        }
    }

    /**
     * Resets only the count label and the select-all icon; the adapter's selected ids are left as
     * they are.
     */
    private void resetSelectCount() {
        tvSelectCount.setText("0");
        ivSelectAll.setImageResource(R.drawable.box_default);
    }

    /**
     * Example: 10 rows with all 10 ids selected shows the checked icon and count 10, while an
     * empty list always shows the unchecked icon even with no selection.
     */
    private void updateSelectState() {
        ivSelectAll.setImageResource(
                orderAdapter.getCount() > 0 && orderAdapter.getSelectedIds().size() == orderAdapter.getCount()
                        ? R.drawable.box_blue_selected
                        : R.drawable.box_default
        );
        tvSelectCount.setText(String.valueOf(orderAdapter.getSelectedIds().size()));
    }


    /**
     * 打开线上直式单
     */
    public void openOnlineCart(Context c, CommonMCustom customModel) {
        // Fetches the first staff page for the client before opening the online cart, so the cart
        // can start with a default salesperson.
        String url = C.BaseUrl;
        Map<String, String> map2 = new HashMap<>();
        map2.put("skey", AppConfig.skey);
        // Page size and start page come from the shared refresh base, not from this list's step.
        map2.put("step", String.valueOf(MBaseRefershActivity.Companion.getPageSize()));
        map2.put("pageId", String.valueOf(MBaseRefershActivity.Companion.getStartPageId()));
        map2.put("select_client_id", customModel.getClient_id());
        Map<String, Object> map = new HashMap<>();
        map.put("c", "Admin/AdminClient");
        map.put("a", "getStaffList");
        map.put("val", map2);
        // Uses its own callback rather than this fragment, so request 1007 never reaches the
        // switch statements above.
        ZenviDexNet.doPostNoHandleError(c, new NetworkCallback() {
            @Override
            public void networkFailure(int reqCode, Object data) {

                ToastUtil.show(DhbApplication.instance, DhbApplication.instance.getString(R.string.net_error_text));
            }

            @Override
            public void networkSuccess(int reqCode, Object data) {
                MOnLineStaffDataModel mOnLineStaffDataModel = (MOnLineStaffDataModel) JsonUtils.fromJson(data.toString(), MOnLineStaffDataModel.class);
                if (mOnLineStaffDataModel != null && mOnLineStaffDataModel.getData() != null && mOnLineStaffDataModel.getData().getListsData() != null && mOnLineStaffDataModel.getData().getListsData().size() > 0) {
                    // Only the first staff entry is used, and it is kept only when its id is
                    // non-empty and not 0.
                    String default_staff_id = ((MOnLineStaffItemModel) mOnLineStaffDataModel.getData().getListsData().get(0)).getStaff_id();
                    String default_staff_name = ((MOnLineStaffItemModel) mOnLineStaffDataModel.getData().getListsData().get(0)).getStaff_name();
                    if (default_staff_id != null && !default_staff_id.isEmpty() && !default_staff_id.equals("0")) {
                        customModel.setDefault_staff_id(default_staff_id);
                        customModel.setDefault_staff_name(default_staff_name);
                    }
                }
                // The cart opens after any successful reply, with or without a default staff; on
                // failure only the network error toast is shown.
                MOnLineCartActivity.Companion.launchChecked(getContext(), true, customModel);
            }

            @Override
            public void permissionDenied(JSONObject url, int reqCode, String code, String msg) {
                CallbackUtils.handlePermissionDenied(this, url, reqCode, code, msg);
            }

            @Override
            public void networkException(int reqCode, Object data, Exception e) {
                CallbackUtils.notifyNetworkFailure(this, reqCode, data, e);
            }

        }, url, 1007, map);
    }

    /**
     * For a list request, stale replies are dropped as in networkSuccess; a current failure clears
     * loading so that the user can try again and shows the network error toast.
     */
    @Override
    public void networkFailure(int reqNum, Object data) {
        switch (reqNum) {
            case 1011:
                if (staleReplies > 0) {
                    staleReplies--;
                    break;
                }
                loading = false;
                ToastUtil.show(DhbApplication.instance, DhbApplication.instance.getString(R.string.net_error_text));
                break;
        }
    }

    /**
     * Hands exceptions to the shared callback helper, with this fragment as the callback.
     */
    @Override
    public void networkException(int reqNum, Object data, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, reqNum, data, e);
    }

}
