/*
 * Shows the goods of one shipment and, when allowed, lets the user confirm partial receipt of it.
 * A factory sets the arguments; onCreateView reads them and calls initView, which either shows a
 * list passed in directly or requests the shipment content with tag 500. The tag-500 reply builds
 * the adapter and shows or hides the confirm buttons. Pressing confirm goes through
 * OrderRecvConfirmHelper and a confirm dialog whose callback sends the adapter's shipment data
 * with tag 520. A tag-520 reply shows a toast, goes back, and passes the reply to the first
 * MOutStoreFragment in the host.
 */
package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.ResultCallback;
import com.rs.dhb.config.C;
import com.rs.dhb.order.model.OrderDetailResult.OrderList;
import com.rs.dhb.order.model.ShipsContent;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.view.ConfirmDialog;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rs.dhb.manager.adapter.MOrderGoodsAdapter2;
import rs.dhb.manager.home.activity.MHomeActivity;

import app.order.action.OrderRecvConfirmHelper;

public class MOrderOutGoodsFragment extends DHBFragment implements NetworkCallback {
    @BindView(R.id.od_gds_item)
    ListView pullLV;
    @BindView(R.id.order_num)
    TextView orderNumV;

    private static final String PAGE_NAME = "MOrderOutGoodsFragment";
    /**
     * Key for both the content request and the receipt submission; absent when the fragment is
     * built by newInstanceFromList.
     */
    private String shipsId;
    private boolean isUnion;
    /**
     * False unless newInstanceWithPartial set it, since getBoolean defaults to false; it switches
     * the adapter into partial mode and shows the confirm buttons.
     */
    private boolean canPartialReceipt;

    private List<OrderList> orderList;
    private MOrderGoodsAdapter2 adapter;
    private String orderId;
    /**
     * Created in initView, which runs before any tag-500 reply can reach updateConfirmButtons, so
     * the buttons never get a null listener.
     */
    private ClickListener clickListener;

    @BindView(R.id.od_gds_btn_layout_confirm)
    LinearLayout od_gds_btn_layout_confirm;
    @BindView(R.id.order_detail_let_msg)
    Button order_detail_let_msg;

    /**
     * Result of the confirm dialog: state 1 submits the quantities collected by the adapter, state
     * 0 and others do nothing. Nothing is sent if no adapter has been built yet.
     */
    private ResultCallback refreshCallback = new ResultCallback() {

        @Override
        public void callBack(int state, Object data) {

            switch (state) {
                case 1:
                    if (adapter != null)
                        submitPartialReceipt(adapter.getShipsData());
                    break;
                case 0:
                    break;
                default:
                    break;
            }
        }
    };
    @BindView(R.id.order_detail_recv_ok)
    Button order_detail_recv_ok;
    private String wholePriceStatus;

    /**
     * A list passed in the arguments skips the network; in that case updateConfirmButtons never
     * runs and the button layout keeps its inflated visibility.
     */
    private void initView() {
        clickListener = new ClickListener();
        if (orderList == null) {
            loadShipsContent();//加载出货清单的最新数据
        } else {
            adapter = new MOrderGoodsAdapter2(orderList, this, wholePriceStatus);
            pullLV.setAdapter(adapter);
            // The text is two string resources around the number of list entries, e.g. 3 entries
            // give the first string, "3", then the second.
            orderNumV.setText(getString(R.string.gong_djc) + orderList.size() + getString(R.string.zhongshangpin_sx3));
        }
    }

    /**
     * Leaves canPartialReceipt unset, so the list is shown without the confirm buttons.
     */
    public static MOrderOutGoodsFragment newInstance(String orderId, String shipsId, boolean isUnion, String wholePriceStatus) {
        MOrderOutGoodsFragment fragment = new MOrderOutGoodsFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("shipsId", shipsId);
        args.putBoolean("isUnion", isUnion);
        args.putString("whole_price_status", wholePriceStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public static MOrderOutGoodsFragment newInstanceWithPartial(String orderId, String shipsId, boolean isUnion, boolean canPartialReceipt, String wholePriceStatus) {
        MOrderOutGoodsFragment fragment = new MOrderOutGoodsFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("shipsId", shipsId);
        args.putBoolean("isUnion", isUnion);
        args.putBoolean("canPartialReceipt", canPartialReceipt);
        args.putString("whole_price_status", wholePriceStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the order id and a ready list; shipsId and whole_price_status read back as null
     * and isUnion as false, so no request is made and the adapter gets a null price status.
     */
    public static MOrderOutGoodsFragment newInstanceFromList(String orderId, List<OrderList> orderList) {
        MOrderOutGoodsFragment fragment = new MOrderOutGoodsFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putSerializable("mRefreshListView", (Serializable) orderList);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadShipsContent() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("skey", AppConfig.skey);
        params1.put("ships_id", shipsId);

        Map<String, String> params = new HashMap<String, String>();
        // Affiliate requests take the company id from the static manager system info in
        // MHomeActivity, not from the arguments.
        if (isUnion) {
            params.put("a", "getAffShipsInfo");
            params1.put("company_id", MHomeActivity.managerSystemInfo.getCompany_union_id());
        } else {
            params.put("a", "shipsContent");
        }
        params.put("c", "OrderManager");
        params.put("val", JsonUtils.mapToJsonString(params1));
        ZenviDexNet.doPostWithHandleError(this, url, 500, params);
    }

    /**
     * Sends nothing when shipsId is null, as for a fragment built from a preloaded list.
     * ships_data is the string built by the adapter and goes unchanged inside the JSON under
     * "val".
     */
    private void submitPartialReceipt(String shipsdata) {
        if (shipsId != null) {
            LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
            String url = C.BaseUrl;
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("skey", AppConfig.skey);
            params1.put("ships_id", shipsId);
            params1.put("ships_data", shipsdata);

            Map<String, String> params = new HashMap<String, String>();
            params.put("c", "OrderManager");
            if (isUnion) {
                params.put("a", "partialReceiptForAff");
                params1.put("company_id", MHomeActivity.managerSystemInfo.getCompany_union_id());
            } else {
                params.put("a", "partialReceipt");
            }
            params.put("val", JsonUtils.mapToJsonString(params1));
            ZenviDexNet.doPostWithHandleError(this, url, 520, params);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fgm_m_out_od_gds, null);
        ButterKnife.bind(this, rootView);
        shipsId = getArguments().getString("shipsId");
        isUnion = getArguments().getBoolean("isUnion");
        canPartialReceipt = getArguments().getBoolean("canPartialReceipt");
        orderId = getArguments().getString("orderId");
        wholePriceStatus = getArguments().getString("whole_price_status");
        // Null unless newInstanceFromList put a list here; initView uses this to choose between
        // loading and showing the list directly.
        orderList = (List<OrderList>) getArguments().getSerializable("mRefreshListView");
        initView();
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void permissionDenied(JSONObject json, int tag, final String methodName, String requestUrl) {
        CallbackUtils.handlePermissionDenied(this, json, tag, methodName, requestUrl);
    }

    @Override
    public void networkSuccess(int tag, Object o) {
        switch (tag) {
            case 500:
                // Replaces any earlier list with the shipment's orderslist and builds the adapter
                // in partial mode when canPartialReceipt is set.
                ShipsContent shipsContent = (ShipsContent) JsonUtils.fromJson(o.toString(), ShipsContent.class);
                orderList = shipsContent.getData().getOrderslist();
                adapter = new MOrderGoodsAdapter2(canPartialReceipt, orderList, this, wholePriceStatus);
                pullLV.setAdapter(adapter);
                orderNumV.setText(getString(R.string.gong_djc) + orderList.size() + getString(R.string.zhongshangpin_sx3));
                updateConfirmButtons();
                break;
            case 520:
                ToastUtil.show(getContext(), getString(R.string.shouhuochenggong_lda));
                // Leaves the page first, then searches the host's fragments; only the first
                // MOutStoreFragment found receives the reply through onReceiptConfirmed.
                getHostActivity().onBackPressed();
                if (getHostActivity() != null) {
                    for (Fragment f : getHostActivity().getSupportFragmentManager().getFragments()) {
                        if (f instanceof MOutStoreFragment) {
                            ((MOutStoreFragment) f).onReceiptConfirmed(o);
                            break;
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Runs only after a tag-500 reply; both buttons share the one ClickListener.
     */
    private void updateConfirmButtons() {
        if (canPartialReceipt) {
            od_gds_btn_layout_confirm.setVisibility(View.VISIBLE);
            order_detail_let_msg.setOnClickListener(clickListener);
            order_detail_recv_ok.setOnClickListener(clickListener);
        } else {
            od_gds_btn_layout_confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void networkFailure(int tag, Object o) {

    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_detail_let_msg:
                    // The left button just leaves the page without sending anything.
                    getHostActivity().onBackPressed();
                    break;
                case R.id.order_detail_recv_ok://确认收货
                    // The helper gets the host, this fragment and the order and shipment ids; the
                    // block passed in opens the confirm dialog whose result reaches
                    // refreshCallback, and returns null as its result.
                    OrderRecvConfirmHelper.confirmReceive(getHostActivity(), MOrderOutGoodsFragment.this, orderId, shipsId, () -> {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                                R.style.MyDialog, refreshCallback,
                                getString(R.string.querenshouhuo_vch),
                                getString(R.string.querenshou_qos), null, true);
                        confirmDialog.show();
                        return null;
                    });
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void networkException(int tag, Object ctx, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, tag, ctx, e);
    }
}
