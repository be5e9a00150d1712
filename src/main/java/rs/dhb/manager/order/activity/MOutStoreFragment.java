/*
 * Lists the shipments of one order in a ListView and lets the manager act on them. Loading is a
 * chain of posts to C.BaseUrl, each routed back through networkSuccess by request code. First 1057
 * reads a config flag, then 505 fetches the shipments, then 501 fetches their attachments before
 * initView builds the adapter. Row clicks come back through clickListener, which forwards an
 * action to the host's actionHandler, opens a web page, or posts a cancel or receipt request from
 * here. Cancel results always restart the chain, and receipt results restart it when the reply
 * carries a status or reports success; the host must be an MOrderDetailActivity because these
 * paths cast to it.
 */
package rs.dhb.manager.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.CommonX5ManagerWebViewActivity;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.order.model.ExtraFileResult;
import com.rs.dhb.order.model.OrderDetailResult;
import com.rs.dhb.order.model.ShipsAttachmentResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.view.ConfirmDialog;
import com.rs.dhb.view.InputDialog;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.order.action.OrderRecvConfirmHelper;
import rs.dhb.manager.adapter.MOutStoreAdapter;
import rs.dhb.manager.home.activity.MHomeActivity;

public class MOutStoreFragment extends DHBFragment implements NetworkCallback {

    private static final String PAGE_NAME = "MOutStoreFragment";
    public static MOutStoreFragment instance;
    @BindView(R.id.fgm_out_store_lv)
    ListView pullLV;
    private MOutStoreAdapter adapter;
    private OrderDetailResult.OrderShips orderShips;
    private String orderId;
    /**
     * Action codes passed to the host's actionHandler.handleAction; ACTION_SHIP_GOODS is also sent
     * as the literal 408 when a click carries no data.
     */
    public final static int ACTION_SHIP_INFO = 405;
    public final static int ACTION_SHIP_DETAIL = 406;
    public final static int ACTION_SHIP_CANCEL = 407;
    public final static int ACTION_PARTIAL_RECEIPT = 4078;
    public final static int ACTION_SHIP_GOODS = 408;
    public final static int ACTION_SHIP_EXTRA = 409;
    /**
     * Set when collaborator_ships_attachment is "T" and handed to the adapter in initView.
     */
    private boolean hasShipsAttachment; //是否有快递单的附件
    /**
     * True when collaborator_cannot_cancel_ships is exactly "F"; the value goes to the adapter's
     * setCanCancelShips.
     */
    private boolean cannotCancelShips;//协作是否允许撤回出库单
    private boolean isUnion;
    private int type;
    /**
     * Result of the 1057 request, read only when initView constructs the adapter, which is why the
     * ships load waits for it.
     */
    private boolean issConfigEnabled = false;
    /**
     * Attachments keyed by ship id from the 501 reply; stays null until that reply arrives, and
     * action 400 does nothing meanwhile.
     */
    private Map<String, List<ExtraFileResult.EXtraFile>> shipsAttachments;


    /**
     * onCreateView reads these three argument keys back, so the fragment needs this argument
     * bundle to start.
     */
    public static MOutStoreFragment newInstance(String id, int type, boolean isUnion){
        MOutStoreFragment fragment = new MOutStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId",id);
        bundle.putInt("type",type);
        bundle.putBoolean("isUnion",isUnion);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Dispatches adapter row clicks by action code; what data holds depends on the code: a ship
     * row for 200, 301 and 400, a ships id for 100 and 101, a goods list for 0, and a remark
     * otherwise.
     */
    private AdapterClickListener clickListener = new AdapterClickListener() {
        @Override
        public void valueChange(int action, Object data) {

        }

        @Override
        public void adapterViewClicked(int action, View v, final Object data) {
            MOrderDetailActivity mOrderDetailActivity = (MOrderDetailActivity) getHostActivity();
            // A null payload always opens the goods screen for the whole order with a null goods
            // list, whatever the action code.
            if (data == null) {
                mOrderDetailActivity.actionHandler.handleAction(408, type, new Object[]{orderId, null});
                return;
            }
            if (action == 200) {
                OrderDetailResult.OrderShipsList os = (OrderDetailResult.OrderShipsList) data;
                //司机配送
                if ("sjps".equals(os.getLogistics_code())) {
                    // Driver deliveries open an H5 detail page keyed by ships_id in a web view
                    // instead of the native ship detail.
                    String url = C.H5Url + "/mobile-index/driverDelivery/detail?ships_id=" + os.getShips_id();
                    CommonX5ManagerWebViewActivity.launch(
                            mOrderDetailActivity,
                            com.orhanobut.logger.d.f(url),
                            null,
                            null,
                            null, true);
                } else {
                    mOrderDetailActivity.actionHandler.handleAction(ACTION_SHIP_DETAIL, type, data);
                }
            } else if (action == 300) {
                // 3001 has no named constant here; the row data is passed through unchanged.
                mOrderDetailActivity.actionHandler.handleAction(3001, type, data);
            } else if(action == 301){
                OrderDetailResult.OrderShipsList os = (OrderDetailResult.OrderShipsList) data;
                // Only the exact flag "T" routes to partial receipt with the order and ship ids;
                // any other value goes through the receive-confirm helper.
                if(!TextUtils.isEmpty(os.getPartial_receipt_goods_feature_opened()) && "T".equals(os.getPartial_receipt_goods_feature_opened())){
                    mOrderDetailActivity.actionHandler.handleAction(ACTION_PARTIAL_RECEIPT, type,new String[]{orderId,os.getShips_id()});
                }else {
                    // The helper gets this fragment and both ids; the lambda it may run shows a
                    // confirm dialog, and only the CONFIRM button posts confirmReceipt for this
                    // ship.
                    OrderRecvConfirmHelper.confirmReceive(getHostActivity(), MOutStoreFragment.this, os.getOrders_id(), os.getShips_id(),
                            () -> {
                                ConfirmDialog confirmDialog = new ConfirmDialog(
                                        getContext(),R.style.MyDialog,
                                        (tag, dialogView) -> { if (tag == ConfirmDialog.CONFIRM) confirmReceipt(os.getShips_id()); },
                                        getString(R.string.querenshouhuo_vch),
                                        getString(R.string.querenshou_qos),
                                        null,true);
                                confirmDialog.show();
                                return null;
                            });
                }
            } else if(action == 100) { //取消出库
                // The dialog's result text becomes the remark and data.toString() the ships id for
                // cancelShips, request 515.
                InputDialog inputDialog = new InputDialog(
                        getContext(),R.style.MyDialog,
                        "取消出库",
                        "请填写撤销原因，不少于4个字。",
                        new ResultCallback() {
                            @Override
                            public void callBack(int action, Object result) {
                                cancelShips(data.toString(),result.toString());
                            }
                        },
                        0,true);
                inputDialog.show();
            } else if(action == 101) {
                // Same flow as action 100 but for deliveries, posting through cancelDeliver,
                // request 519.
                InputDialog inputDialog = new InputDialog(
                        getContext(),R.style.MyDialog,
                        "取消发货",
                        "请填写取消原因，不少于4个字。",
                        new ResultCallback() {
                            @Override
                            public void callBack(int action, Object result) {
                                cancelDeliver(data.toString(),result.toString());
                            }
                        },
                        0,true);
                inputDialog.show();
            } else if(action == 400) {//点击快递信息的附件，携带exs
                // Does nothing until the 501 reply has filled the attachment map.
                if(shipsAttachments == null) return;
                OrderDetailResult.OrderShipsList os = (OrderDetailResult.OrderShipsList) data;
                Map<String, Object> map = new HashMap<>();
                map.put("id", os.getShips_id());
                map.put("status", os.getStatus());
                // exs is only added when this ship has attachments, so otherwise the host gets
                // just id and status; the type argument is always 0 here.
                if(shipsAttachments.get(os.getShips_id()) != null){
                    map.put("exs", Objects.requireNonNull(shipsAttachments.get(os.getShips_id())));
                }
                mOrderDetailActivity.actionHandler.handleAction(ACTION_SHIP_EXTRA, 0, map);
            } else if (action == 0){
                // The payload is a goods list, sent together with the order id.
                List<?> goodsList = (List<?>) data;
                mOrderDetailActivity.actionHandler.handleAction(ACTION_SHIP_GOODS, type, new Object[]{orderId, goodsList});
            } else {
                // Any other action code is treated as a cancel whose remark is data.toString().
                String remark = data.toString();
                mOrderDetailActivity.actionHandler.handleAction(ACTION_SHIP_CANCEL, type, new String[]{orderId, remark});
            }
        }
    };

    /**
     * Posts a shipment cancel as request 515. Union orders use cancelAffShips and add company_id
     * from MHomeActivity.managerSystemInfo, others use orderCancleShip. As in every request here,
     * the map with skey is serialized into val beside c and a.
     */
    private void cancelShips(String id,String remark){
        LoadingDialog.show(getContext(),"");
        String url = C.BaseUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("skey", AppConfig.skey);
        map.put("ships_id", id);
        map.put("remark", remark);
        Map<String, String> paraMap = new HashMap<>();
        if (isUnion) {
            paraMap.put("a", "cancelAffShips");
            map.put("company_id", MHomeActivity.managerSystemInfo.getCompany_union_id());
        } else {
            paraMap.put("a", "orderCancleShip");
        }
        paraMap.put("c", "OrderManager");
        paraMap.put("val", JsonUtils.mapToJsonString(map));
        ZenviDexNet.doPostWithHandleError(this, url, 515,paraMap);
    }

    /**
     * Delivery counterpart of cancelShips as request 519, choosing cancelOrderAffDelivery or
     * orderCancleDeliver by isUnion.
     */
    private void cancelDeliver(String id,String remark){
        LoadingDialog.show(getContext(),"");
        String url = C.BaseUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("skey", AppConfig.skey);
        map.put("ships_id", id);
        map.put("remark", remark);
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("c", "OrderManager");
        if (isUnion) {
            paraMap.put("a", "cancelOrderAffDelivery");
            map.put("company_id", MHomeActivity.managerSystemInfo.getCompany_union_id());
        } else {
            paraMap.put("a", "orderCancleDeliver");
        }
        paraMap.put("val", JsonUtils.mapToJsonString(map));
        ZenviDexNet.doPostWithHandleError(this, url, 519,paraMap);
    }

    /**
     * Posts receipt confirmation for one ship as request 520; the reply is handled in
     * onReceiptConfirmed.
     */
    final void confirmReceipt(String id){
        LoadingDialog.show(getContext(),"");
        String url = C.BaseUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("skey", AppConfig.skey);
        map.put("ships_id", id);
        Map<String, String> paraMap = new HashMap<>();
        if (isUnion) {
            paraMap.put("a", "orderAffConfirmReceipt");
            map.put("company_id", MHomeActivity.managerSystemInfo.getCompany_union_id());
        } else {
            paraMap.put("a", "orderConfirmReceipt");
        }
        paraMap.put("c", "OrderManager");
        paraMap.put("val", JsonUtils.mapToJsonString(map));
        ZenviDexNet.doPostWithHandleError(this, url, 520,paraMap);
    }

    /**
     * Builds a fresh adapter on every load, so the flags it reads must be set before this runs;
     * without ships data the list is left as it was.
     */
    private void initView(){
        if(orderShips != null){
            adapter = new MOutStoreAdapter(getContext(),orderShips,clickListener,type,issConfigEnabled);
            adapter.setHasShipsAttachment(hasShipsAttachment);
            adapter.setCanCancelShips(cannotCancelShips);
            pullLV.setAdapter(adapter);
        }
    }

    /**
     * Returns false for null data or unparseable JSON; otherwise optBoolean gives the "data"
     * field, e.g. {"data":true} gives true and a missing field gives false.
     */
    private boolean parseIssConfig(Object data) {
        boolean enabled = false;
        if (data == null) return enabled;
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            enabled = jsonObject.optBoolean("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * First step of the load chain as request 1057; onResume, reload and each successful action
     * call it, so every one of them refetches everything.
     */
    private void checkIssConfig() {
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("skey", AppConfig.skey);
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("c", "ClientManager");
        paraMap.put("a", "checkIssConfig");
        paraMap.put("val", JsonUtils.mapToJsonString(map));
        ZenviDexNet.doPostWithHandleError(this, url, 1057,paraMap);
    }

    /**
     * Request 505, choosing the union or plain action the same way as the cancel calls.
     */
    private void loadOrderShips(){
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("skey", AppConfig.skey);
        map.put("orders_id", orderId);
        Map<String, String> paraMap = new HashMap<>();
        if (isUnion) {
            paraMap.put("a", "getAffOrdersShips");
            map.put("company_id", MHomeActivity.managerSystemInfo.getCompany_union_id());
        } else {
            paraMap.put("a", "ordersShips");
        }
        paraMap.put("c", "OrderManager");
        paraMap.put("val", JsonUtils.mapToJsonString(map));
        ZenviDexNet.doPostWithHandleError(this, url, 505,paraMap);
    }

    /**
     * Request 501 for a comma-joined list of ship ids; an empty list posts nothing.
     */
    private void loadShipsAttachment(String id) {
        if(StringUtils.isEmpty(id)) return;
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> map = new HashMap<>();
        map.put("skey", AppConfig.skey);
        map.put("ships_id", id);
        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("c", "DingHuo");
        paraMap.put("a", "iss_GetShipsAttachment");
        paraMap.put("val", JsonUtils.mapToJsonString(map));
        ZenviDexNet.doPostWithHandleError(this, url, 501,paraMap);
    }

    @Override
    public void networkSuccess(int requestCode, Object data) {
        switch (requestCode){
            case 1057:
                issConfigEnabled = parseIssConfig(data);
                loadOrderShips();
                break;
            case 505:
                // A reply that fails to parse or has no data leaves the old list shown.
                OrderDetailResult.OrderShipsResult ordersShips = JsonUtils.fromJsonOrNull(data.toString(), OrderDetailResult.OrderShipsResult.class);
                if(ordersShips != null && ordersShips.getData() != null){
                    orderShips = ordersShips.getData().getShips();
                    // Both flags are stored before initView, which reads them when building the
                    // adapter.
                    hasShipsAttachment = "T".equals(orderShips.getCollaborator_ships_attachment());
                    cannotCancelShips = "F".equals(orderShips.getCollaborator_cannot_cancel_ships());
                    // Joins the ship ids, e.g. 12 and 15 give "12,15," and then "12,15" once the
                    // trailing comma is dropped.
                    StringBuilder sb = new StringBuilder();
                    for(OrderDetailResult.OrderShipsList item : orderShips.getShipslist()){
                        sb.append(item.getShips_id());
                        sb.append(",");
                    }
                    if(sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                    // With no ships, attachments are skipped and the list is built at once.
                    if(StringUtils.isEmpty(sb.toString())){
                        initView();
                    } else {
                        loadShipsAttachment(sb.toString());
                    }
                }
                break;
            case 501:
                if(data != null){
                    ShipsAttachmentResult sar = JsonUtils.fromJsonOrNull(data.toString(),ShipsAttachmentResult.class);
                    if(sar != null && sar.getData() != null){
                        shipsAttachments = sar.getData();
                        // Writes each ship's attachment count onto its row for the adapter; ships
                        // with no entry keep their old count. orderShips is set because 501 is
                        // only sent after a 505 reply.
                        for (OrderDetailResult.OrderShipsList os : orderShips.getShipslist()){
                            if(sar.getData().get(os.getShips_id()) != null){
                                int count = sar.getData().get(os.getShips_id()).size();
                                os.setShips_attachment_count(String.valueOf(count));
                            }
                        }
                    }
                    // Built even when the attachment reply does not parse, so the ships still
                    // show.
                    initView();
                }
                break;
            case 515:
                ToastUtil.show(getContext(),getString(R.string.quxiaochu_xyo));
                // The new order status is read from data.status and pushed to the host before
                // reloading.
                String mStatus3 = JsonUtils.getJsonValue(data.toString(), "data", "status").toString();
                if (getHostActivity() != null) {
                   ((MOrderDetailActivity)getHostActivity()).updateOrderStatus(mStatus3,false);
                }
                checkIssConfig();

                break;
            case 519:
                ToastUtil.show(getContext(),getString(R.string.quxiaofa_aqf));
                String mStatus5 = JsonUtils.getJsonValue(data.toString(), "data", "status").toString();
                if (getHostActivity() != null) {
                    ((MOrderDetailActivity)getHostActivity()).updateOrderStatus(mStatus5,false);
                }
                checkIssConfig();

                break;
            case 520://确认收货
                onReceiptConfirmed(data);
                break;
        }
    }

    @Override
    public void networkFailure(int requestCode, Object data) {

    }

    @Override
    public void permissionDenied(JSONObject jsonObject, int requestCode, String url, String msg) {
        CallbackUtils.handlePermissionDenied(this, jsonObject, requestCode, url, msg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; only the arguments are read here, and loading waits for
        // onResume.
        View rootView = inflater.inflate(R.layout.fgm_m_out_store, null);
        ButterKnife.bind(this,rootView);
        orderId = getArguments().getString("orderId");
        isUnion = getArguments().getBoolean("isUnion");
        type = getArguments().getInt("type");
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void networkException(int requestCode, Object data, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, requestCode, data, e);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        // Runs the full load chain every time the page is shown again.
        checkIssConfig();
    }

    /**
     * Public hook that refreshes the shipment list through the same chain.
     */
    public void reload(){
        checkIssConfig();
    }

    /**
     * Shows the success toast first. With data.status present it updates the host and reloads;
     * without it, only a success response reloads.
     */
    public void onReceiptConfirmed(Object data) {
        ToastUtil.show(getContext(), getString(R.string.shouhuochenggong_lda));
        if (getHostActivity() != null && data != null) {
            if (JsonUtils.getJsonValue(data.toString(), "data", "status") != null) {
                String mStatus2 = JsonUtils.getJsonValue(data.toString(), "data", "status").toString();
                ((MOrderDetailActivity) getHostActivity()).updateOrderStatus(mStatus2, false);
                checkIssConfig();
            } else if (JsonUtils.isResponseSuccess(data.toString())) {
                checkIssConfig();
            }
        }


    }

}
