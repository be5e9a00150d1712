/*
 * Shows the shipments of one order in a list and routes taps on them. On view creation it posts an
 * ordersShips request for the order id from its arguments. That reply fills the shipment model and
 * two collaborator flags, then a second request fetches attachments for all the shipment ids, and
 * only that reply builds the adapter. Most taps are handed by type code to the host activity's
 * HomeDataLoader or to the in-app web view. Receipt confirmation goes through a dialog and a
 * confirmReceipt request, whose reply updates the item, broadcasts and refreshes the order-detail
 * fragment.
 */
package com.rs.dhb.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.CommonX5ClientWebViewActivity;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.adapter.OutStoreAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.config.C;
import com.rs.dhb.order.model.ExtraFileResult;
import com.rs.dhb.order.model.OrderDetailResult;
import com.rs.dhb.order.model.ShipsAttachmentResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.view.ConfirmDialog;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.web.js.HomeDataLoader;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import app.order.action.OrderRecvConfirmHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class OutStoreFragment extends DHBFragment implements NetworkCallback {
    private static final String TAG = "OutStoreFragment";
    // These request codes are passed as the first argument of the host's loadData, so the host can
    // tell which action a tap asked for.
    public static final int REQ_SHIPS_LIST = 405;
    public static final int REQ_LOGISTICS_DETAIL = 406;
    public static final int REQ_SHIP_TEXT = 407;
    public static final int REQ_PARTIAL_RECEIPT = 408;
    public static final int REQ_EXTRA_FILES = 409;
    @BindView(R.id.fgm_out_store_lv)
    ListView pullLV;
    View rootView;
    private String orderId;
    // Holds the ships id of the last shipment whose receipt button was tapped. confirmReceipt and
    // onReceiptConfirmed read it later, after the dialog, so it must be set before the dialog
    // appears.
    private String shipsId;

    private HomeDataLoader listener;
    private OrderDetailResult.OrderShips orderShips;
    private BaseAdapter adapter;
    // The adapter reports click types: 200 for logistics detail, 300 for confirm receipt, 400 for
    // extra attachments and 0 for the shipment list. Any other type sends the text of obj, and a
    // null obj is ignored for every type.
    private AdapterClickListener itemClickListener = new AdapterClickListener() {
        @Override
        public void adapterViewClicked(int type, View v, Object obj) {
            if (obj != null) {
                if (type == 200) {//物流详情
                    OrderDetailResult.OrderShipsList orderShipsList = (OrderDetailResult.OrderShipsList) obj;
                    // Shipments with logistics code "sjps" open a driver-delivery detail page for
                    // their ships id in the in-app web view. All other shipments are handed to the
                    // host as REQ_LOGISTICS_DETAIL.
                    if ("sjps".equals(orderShipsList.getLogistics_code())) {
                        String url = com.orhanobut.logger.d.f(C.H5Url + "/mobile-index/driverDelivery/detail?ships_id=" + orderShipsList.getShips_id());
                        CommonX5ClientWebViewActivity.start(getActivity2(), url);
                    } else {
                        listener.loadData(REQ_LOGISTICS_DETAIL, 0, obj);
                    }

                } else if (type == 300) {//确认收货

                    OrderDetailResult.OrderShipsList orderShipsList = (OrderDetailResult.OrderShipsList) obj;
                    // The id is stored before either branch so that a later confirmReceipt targets
                    // this shipment.
                    shipsId = orderShipsList.getShips_id();
                    // When partial receipt is "T", the host handles the receipt by ships id.
                    // Otherwise the helper gets the order and ships ids plus a callback that shows
                    // the confirm dialog, and the dialog's answer comes back through
                    // receiptListener.
                    if (!TextUtils.isEmpty(orderShipsList.getPartial_receipt_goods_feature_opened()) && "T".equals(orderShipsList.getPartial_receipt_goods_feature_opened())) {//已开启分批收货
                        listener.loadData(REQ_PARTIAL_RECEIPT, 0, orderShipsList.getShips_id());
                    } else {
                        OrderRecvConfirmHelper.confirmReceive(getActivity2(), OutStoreFragment.this, orderShipsList.getOrders_id(), orderShipsList.getShips_id(), () -> {
                            ConfirmDialog dialog = new ConfirmDialog(getContext(), R.style.Translucent_NoTitle, receiptListener, getString(R.string.tishi_yvm), DhbApplication.instance.getString(R.string.confirm_receipt), null);
                            dialog.show();
                            return null;
                        });
                    }
                } else if (type == 400) {//补充附件
                    // Attachments come from the 501 reply, so taps before that reply do nothing.
                    // The map holds the ships id and its status, plus the file list under "exs"
                    // when the reply had files for that id.
                    if (extraFiles != null) {
                        OrderDetailResult.OrderShipsList orderShipsList = (OrderDetailResult.OrderShipsList) obj;
                        Map<String, Object> objectMap = new HashMap<>();
                        objectMap.put("id", orderShipsList.getShips_id());
                        objectMap.put("status", orderShipsList.getStatus());
                        if (extraFiles.get(orderShipsList.getShips_id()) != null) {
                            objectMap.put("exs", Objects.requireNonNull(extraFiles.get(orderShipsList.getShips_id())));
                        }
                        listener.loadData(REQ_EXTRA_FILES, 0, objectMap);
                    }

                } else if (type == 0) {//发货列表
                    // For type 0 the raw List is passed to the host unchanged.
                    List list = (List) obj;
                    listener.loadData(REQ_SHIPS_LIST, 0, list);
                } else {
                    String text = obj.toString();
                    listener.loadData(REQ_SHIP_TEXT, 0, text);
                }
            }
        }

        @Override
        public void valueChange(int type, Object value) {

        }
    };
    // Both flags are set from the 505 reply and are true only when the matching shipment field is
    // exactly "T"; any other value, null included, gives false. initView applies them to the
    // adapter.
    private boolean attachmentEnabled;
    private boolean cannotCancel;

    // Only result type 1 from the confirm dialog sends the request; other types leave the shipment
    // unchanged.
    private ResultCallback receiptListener = new ResultCallback() {
        @Override
        public void callBack(int type, Object obj) {
            if (type == 1) {
                confirmReceipt();
            }
        }
    };

    // This is called only from the 501 branch, after orderShips and the attachment counts are set,
    // so the adapter is built from the final model.
    private void initView() {
        adapter = new OutStoreAdapter(getContext(), orderShips, itemClickListener);
        ((OutStoreAdapter) adapter).setExtraVisible(attachmentEnabled);
        ((OutStoreAdapter) adapter).setActionEnabled(cannotCancel);
        pullLV.setAdapter(adapter);
    }

    private void confirmReceipt() {
        // Nothing is sent until a shipment has been selected. The request carries skey, the order
        // id and the ships id as JSON under "val", with c set to "DingHuo" and a set to
        // "confirmReceipt". Its reply arrives in networkSuccess as code 558.
        if (shipsId != null) {
            LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
            String url = C.BaseUrl;
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("skey", AppConfig.skey);
            objectMap.put("orders_id", orderId);
            objectMap.put("ships_id", shipsId);
            Map<String, String> postMap = new HashMap<>();
            postMap.put("c", "DingHuo");
            postMap.put("a", "confirmReceipt");
            postMap.put("val", JsonUtils.toJson(objectMap));
            ZenviDexNet.doPostWithHandleError(OutStoreFragment.this, url, 558, postMap);
        }
    }

    // The order id travels in the arguments bundle under "orderId", which onCreateView reads back,
    // so it survives when the system recreates the fragment.
    public static OutStoreFragment newInstance(String orderId) {
        OutStoreFragment fragment = new OutStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Maps each ships id to its attachment files and is filled by the 501 reply. It stays null
    // until then, which is what the type 400 click checks.
    private Map<String, List<ExtraFileResult.EXtraFile>> extraFiles;

    private void loadShipsAttachments(String ids) {
        // An empty id string, as when the order has no shipments, sends no request.
        if (StringUtils.isEmpty(ids)) return;
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("skey", AppConfig.skey);
        objectMap.put("ships_id", ids);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("c", "DingHuo");
        postMap.put("a", "iss_GetShipsAttachment");
        postMap.put("val", JsonUtils.toJson(objectMap));
        ZenviDexNet.doPostWithHandleError(OutStoreFragment.this, url, 501, postMap);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void networkSuccess(int requestCode, Object result) {
        // Requests chain by code: 505 (shipments) leads to 501 (attachments), which builds the
        // list, and 558 is the receipt confirmation.
        switch (requestCode) {
            case 558:
                onReceiptConfirmed(result);
                break;
            case 505:
                OrderDetailResult.OrderShipsResult ordersInfoResult = JsonUtils.fromJsonOrNull(result.toString(), OrderDetailResult.OrderShipsResult.class);
                if (ordersInfoResult != null && ordersInfoResult.getData() != null && ordersInfoResult.getData().getShips() != null) {
                    orderShips = ordersInfoResult.getData().getShips();
                    attachmentEnabled = "T".equals(orderShips.getCollaborator_ships_attachment());
                    cannotCancel = "T".equals(orderShips.getCollaborator_cannot_cancel_ships());
                    // Joins the ships ids with commas and drops the trailing comma, so ids "11"
                    // and "12" give "11,12," and then "11,12".
                    StringBuilder ids = new StringBuilder();
                    for (OrderDetailResult.OrderShipsList item : orderShips.getShipslist()) {
                        ids.append(item.getShips_id()).append(",");
                    }
                    if (ids.length() > 0) {
                        ids.deleteCharAt(ids.length() - 1);
                    }
                    loadShipsAttachments(ids.toString());
                }
                break;
            case 501:
                if (result != null) {
                    ShipsAttachmentResult attachmentResult = JsonUtils.fromJsonOrNull(result.toString(), ShipsAttachmentResult.class);
                    if (attachmentResult != null && attachmentResult.getData() != null) {
                        extraFiles = attachmentResult.getData();
                        // Each shipment that has files in the reply gets their count as text; for
                        // example, three files for ships id "11" set its count to "3". Shipments
                        // absent from the map keep their count.
                        for (OrderDetailResult.OrderShipsList item : orderShips.getShipslist()) {
                            if (attachmentResult.getData().get(item.getShips_id()) != null) {
                                item.setShips_attachment_count(String.valueOf(attachmentResult.getData().get(item.getShips_id()).size()));
                            }
                        }
                    }
                    // The list is built whenever the reply is non-null, even if it could not be
                    // parsed, so the shipments still show without attachment counts.
                    initView();
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fgm_out_store, null);
        ButterKnife.bind(OutStoreFragment.this, rootView);

        // The order id must be read before loadOrderShips, which puts it in the request.
        if (getArguments() != null) {
            orderId = getArguments().getString("orderId");
        }
        // The host activity must implement HomeDataLoader, because every tap except receipt
        // confirmation and the web page goes to it.
        listener = (HomeDataLoader) getActivity2();
        loadOrderShips();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking is paired: onResume starts the page and onPause ends it, both
        // under TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    public void onReceiptConfirmed(Object result) {
        // On success, only the first shipment whose id equals shipsId gets the received status,
        // and the broadcast carries that status; then the list redraws. The host must be an
        // OrderDetailActivity, since its fragment manager is searched for the first
        // OrderDetailFragment to refresh. On failure only a failure toast is shown.
        boolean isOK = JsonUtils.isResponseSuccess(result.toString());
        if (isOK) {
            ToastUtil.show(getContext(), getString(R.string.querenshou_cnd));
            for (OrderDetailResult.OrderShipsList item : orderShips.getShipslist()) {
                if (shipsId != null && shipsId.equals(item.getShips_id())) {
                    item.setStatus(getString(R.string.yishouhuo_uyy));
                    Intent intent = new Intent("com.order.confirm.receive.good");
                    intent.putExtra("status", getString(R.string.yishouhuo_uyy));
                    getActivity2().sendBroadcast(intent);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            // next, notify the ohter fragment to update the page.
            FragmentManager fm = ((OrderDetailActivity) getActivity2()).getSupportFragmentManager();
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof OrderDetailFragment) {
                    ((OrderDetailFragment) fragment).refreshOrderDetail();
                    break;
                }
            }
        } else {
            ToastUtil.show(getContext(), getString(R.string.querenshibai_vkc));
        }
    }

    public void loadOrderShips() {
        // Sends skey and the order id with a set to "ordersShips", and the reply is handled as
        // code 505.
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("skey", AppConfig.skey);
        objectMap.put("orders_id", orderId);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("c", "DingHuo");
        postMap.put("a", "ordersShips");
        postMap.put("val", JsonUtils.toJson(objectMap));
        ZenviDexNet.doPostWithHandleError(OutStoreFragment.this, url, 505, postMap);
    }

    @Override
    public void networkFailure(int requestCode, Object result) {

    }

    @Override
    public void permissionDenied(JSONObject object, int requestCode, String message, String extra) {
        // Permission denials and network exceptions are passed to the shared callback utilities
        // along with this fragment.
        CallbackUtils.handlePermissionDenied(this, object, requestCode, message, extra);
    }

    @Override
    public void networkException(int requestCode, Object result, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, requestCode, result, e);
    }
}
