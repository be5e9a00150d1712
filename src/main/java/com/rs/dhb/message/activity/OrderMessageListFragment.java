/*
 * Shows a paged list of order messages from the server and opens the matching order or return
 * screen when a row is tapped. requestOrders posts page requests under request code 701, and
 * networkSuccess parses the reply and hands it to showOrders. showOrders appends to the shared
 * orders list that the adapter displays. pageIndex is advanced before each request and rolled back
 * on failure. A pull-to-refresh resets it to zero and empties the list, so the next request starts
 * again from page 1, and scrolling to the last item asks for the following page.
 */
package com.rs.dhb.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.adapter.OrderMessageAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.message.model.MessageOrderResult;
import com.rs.dhb.order.activity.OrderDetailActivity;
import com.rs.dhb.returngoods.activity.ReturnGoodsActivity;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderMessageListFragment extends DHBFragment implements NetworkCallback {
    private static final String TAG2 = "OrderMessageListFragment";
    @BindView(R.id.od_msg_list)
    PullToRefreshListView listV;
    @BindView(R.id.od_msg_list_no)
    TextView msgHit;
    View rootView;
    /**
     * Backing list for the adapter; the adapter is built on this same list, so clearing or
     * appending here and then calling notifyDataSetChanged updates the screen.
     */
    private List<MessageOrderResult.MessageOrders> orders;
    private OrderMessageAdapter adapter;
    /**
     * Page size, sent as the step parameter.
     */
    private final String pageStep = "10";
    /**
     * Number of the last page requested; 0 means none yet, so the first request asks for page 1.
     */
    private int pageIndex = 0;

    private void initView() {
        // Each time the end of the list becomes visible another page is requested; for example,
        // after pages 1 and 2 have loaded, the next call asks for page 3.
        listV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                requestOrders();
            }
        });
        listV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getHostActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Paging is reset and the shared list emptied before the new request, so page 1
                // replaces the old contents instead of being appended to them.
                pageIndex = 0;
                if (orders != null) {
                    orders.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestOrders();
                // The refresh indicator closes after a fixed 500 ms, whether or not the request
                // has answered by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listV.onRefreshComplete();
                    }
                }, 500);
            }
        });

    }

    private void showOrders(MessageOrderResult.MessageOrderData data) {
        // An empty page is handled by whether anything has been shown yet. With no adapter the
        // first page was empty, so the list is hidden and the empty-state text is shown. Otherwise
        // a no-more-data toast appears and the list is left as it is.
        if (data.getMsgOrders() == null || data.getMsgOrders().size() == 0) {
            if (adapter == null) {
                listV.setVisibility(View.GONE);
                msgHit.setVisibility(View.VISIBLE);
                return;
            } else {
                //无更多数据
                ToastUtil.show(getContext(), getString(R.string.meiyougeng_xxg));
            }
            return;
        }
        // The first non-empty page becomes the list itself; later pages are appended to it.
        if (orders == null) {
            orders = data.getMsgOrders();
        } else {
            orders.addAll(data.getMsgOrders());
        }


        // The adapter is created once, on the first non-empty page, with the application context;
        // after that only a change notification is needed.
        if (adapter == null) {
            adapter = new OrderMessageAdapter(getContext().getApplicationContext(), orders);
            adapter.setAdapterClickListener(itemListener);
            listV.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Click handler given to the adapter; valueChange does nothing, and only row taps act.
     */
    private AdapterClickListener itemListener = new AdapterClickListener() {

        @Override
        public void valueChange(int id, Object obj) {

        }

        @Override
        public void adapterViewClicked(int position, View view, Object obj) {
            Intent intent;
            // position indexes the shared orders list, so it must match what the adapter currently
            // shows.
            MessageOrderResult.MessageOrders order = orders.get(position);
            // content_type "order" opens the order detail and any other value opens the
            // return-goods screen; both receive content_id as orderid.
            if ("order".equals(order.getContent_type())) {
                intent = new Intent(getHostActivity(), OrderDetailActivity.class);
                intent.putExtra("orderid", order.getContent_id());
            } else {
                intent = new Intent(getHostActivity(), ReturnGoodsActivity.class);
                intent.putExtra("orderid", order.getContent_id());
            }
            AppConfig.openActivity(intent, getHostActivity());
        }

    };

    private void requestOrders() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;

        Map<String, String> map = new HashMap<>();
        map.put("skey", AppConfig.skey);
        map.put("step", pageStep);
        // Pre-increment: starting from 0, the first call sends page "1" and the second sends "2".
        map.put("page", String.valueOf(++pageIndex));
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("c", "DingHuo");
        bodyMap.put("a", "msgOrdersList");
        // Paging arguments travel as a JSON string in val, while c and a select the server
        // handler.
        bodyMap.put("val", JsonUtils.mapToJsonString(map));

        // Request code 701 is the value networkSuccess and networkFailure match to route this
        // reply.
        ZenviDexNet.doPostWithHandleError(this, url, 701,
                bodyMap);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 701:
                // The JSON is mapped onto MessageOrderResult, and only its data part is passed on.
                showOrders(((MessageOrderResult) JsonUtils.fromJson(result.toString(), MessageOrderResult.class)).getData());
                break;
            default:
                break;
        }
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        if (requestCode == 701) {
            // The failed page was never received, so the next request asks for it again.
            pageIndex--;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fgm_order_msg_list, null);
        // Binding must come before initView, which sets listeners on the bound list.
        ButterKnife.bind(this, rootView);
        initView();
        // Page 1 is requested as soon as the view exists.
        requestOrders();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics agent times the page only while it
        // is visible.
        MobclickAgent.onPageEnd(TAG2);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG2);

    }

    @Override
    public void permissionDenied(JSONObject response, int requestCode, String httpMsg, String httpStatusCode) {
        // Permission and exception cases go to the shared CallbackUtils handlers; neither of them
        // changes pageIndex.
        CallbackUtils.handlePermissionDenied(this, response, requestCode, httpMsg, httpStatusCode);
    }

    @Override
    public void networkException(int requestCode, Object result, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, requestCode, result, e);
    }

}
