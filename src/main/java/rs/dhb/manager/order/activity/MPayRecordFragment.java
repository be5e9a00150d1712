/*
 * Shows the payment records of one order and lets the user act on each record. onCreateView reads
 * the order's fields from the "order" argument map, then requestPayments posts an ordersPayment
 * request. Its response comes back to networkSuccess under code 554, and showPaymentData fills the
 * totals and builds the list adapter. Each item action goes through onItemAction, which either
 * toggles a record's details (fetched once under code 605) or posts a cancel, revert or confirm
 * request whose success (559, 561, 560) reloads the whole list. The payments list and
 * pendingPaymentId are shared between the item handler and the response handler.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.adapter.homefragment.MPayRecordAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.order.model.OrderPaymentResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rs.dhb.manager.order.model.MBudgeResult;
import rs.dhb.manager.pay.MPayMethodChooseActivity;
import rs.dhb.manager.view.RevertPaymentDialog;

public class MPayRecordFragment extends DHBFragment implements NetworkCallback {
    private String pendReceiptPrice = "0.00";
    /**
     * Id of the record whose detail request was sent last. The 605 response is matched to this id,
     * not to the request that produced it, so a newer detail request takes over the target.
     */
    private String pendingPaymentId = null;
    /**
     * 付款记录列表适配器
     */
    private MPayRecordAdapter adapter = null;
    /**
     * Sent as orders_num in the list request and passed to the payment method screen.
     */
    private String ordersNum;
    /**
     * Starts as the "need_pay" argument and is replaced by account_notpaid after each list load.
     */
    private String needPay;
    private String ordersId;
    private String clientId;
    private OrderPaymentResult paymentResult;
    /**
     * The same list instance the adapter shows, so flag changes on its elements appear after
     * notifyDataSetChanged.
     */
    private List<OrderPaymentResult.OrderPayments> payments;
    /**
     * True only when the "canPay" argument is exactly "true".
     */
    private boolean canPay;
    @BindView(R.id.pay_rcd_needpay_name)
    TextView nd_payV;
    @BindView(R.id.pay_rcd_paied_name)
    TextView hs_payV;
    @BindView(R.id.pay_rcd_pay_name)
    TextView sd_payV;
    @BindView(R.id.pend_receipt_price_name)
    TextView pend_receipt_price_name;
    @BindView(R.id.pay_rcd_item)
    ListView pullLV;
    @BindView(R.id.pay_rcd_btn)
    Button payBtn;

    public static final int REQUEST_CODE = 300;

    public static MPayRecordFragment instance;

    /**
     * The map is stored as a Serializable and cast back to a Map in onCreateView, so it must be a
     * serializable map such as HashMap. It must hold the keys read there, including "canPay".
     */
    public static MPayRecordFragment newInstance(Map<String, String> data) {
        MPayRecordFragment fragment = new MPayRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", (Serializable) data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 友盟标识
     */
    private static final String PAGE_NAME = "MPayRecordFragment";
    /**
     * Maps the adapter's action string to a number, then dispatches on that number. An unknown
     * action maps to -1 and does nothing.
     */
    private MPayRecordAdapter.PayActionListener onItemAction = (item, action) -> {
        int actionId;
        switch (action) {
            case "more":
                actionId = 0;
                break;
            case "revert":
                actionId = 1;
                break;
            case "cancel":
                actionId = 2;
                break;
            case "confirm":
                actionId = 3;
                break;
            default:
                actionId = -1;

        }
        switch (actionId) {
            case 0:
                // Expands the tapped record and collapses all others. Each flag is set to the
                // inverse of the tapped item's current flag, so tapping an already expanded record
                // collapses it.
                for (OrderPaymentResult.OrderPayments p : payments) {
                    if (p.getPayment_id().equals(item.getPayment_id())) {
                        p.setNeedShowPayInfo(!item.isNeedShowPayInfo());
                    } else {
                        p.setNeedShowPayInfo(false);
                    }
                }
                // Details are fetched only the first time. For a fetch, the redraw happens when
                // the 605 response arrives; otherwise the redraw happens at once.
                if (null == item.getPayInfo())//没数据时，才加载
                    requestPaymentContent(item.getPayment_id());
                else
                    refreshAdapter();//有数据时，更新界面
                break;
            case 1:
                // The dialog receives the payment amount wrapped in an MBudgeData. On confirm, the
                // typed remark is sent together with the payment id.
                MBudgeResult.MBudgeData data = new MBudgeResult.MBudgeData();
                data.setAmount(item.getAmount());
                new RevertPaymentDialog(getHostActivity(), R.style.Translucent_NoTitle,data,
                        (dialog, remark) -> requestRevertPayment(item.getPayment_id(), remark.toString())
                ).show();
                break;
            case 2:
                requestCancelPayment(item.getPayment_id());
                break;

            case 3:
                requestConfirmReceipt(item.getPayment_id());
                break;

        }
    };

    private void initView() {
        // Hides the pay button when nothing is due, when canPay is false, or when
        // MOrderDetailActivity.hidePayButton is set. For example, "0.00" parses to 0, so the
        // button is hidden. The empty check comes first so that Float.valueOf never sees an empty
        // string. showPaymentData later sets visibility again from need_payment.
        if (StringUtils.isEmpty(needPay) || Float.valueOf(needPay) == 0 || !canPay || MOrderDetailActivity.hidePayButton)
            payBtn.setVisibility(View.GONE);// 隐藏继续付款
        payBtn.setOnClickListener(v -> {
            // Opens the payment method chooser for this order, with request code 110 on the host
            // activity.
            Intent intent = new Intent(getHostActivity(), MPayMethodChooseActivity.class);//选择付款方式
            intent.putExtra("ordersNum", ordersNum);
            AppConfig.startActivityForResult(intent, getHostActivity(), 110);
        });
    }

    @Override
    public void permissionDenied(JSONObject obj, int num, String msg, String info) {
        CallbackUtils.handlePermissionDenied(this, obj, num, msg, info);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_m_pay_record, null);

        ButterKnife.bind(this, view);
        // Arguments exist only when the fragment was built through newInstance.
        Map<String, String> data = (Map<String, String>) getArguments().getSerializable("order");

        ordersNum = data.get("orderNum");

        String shouldPayPrice = data.get("should_pay");//应付金额

        String hasRea = data.get("has_pay");//已付金额

        needPay = data.get("need_pay");//待付款

        ordersId = data.get("orders_id");//ordersid
        String special = data.get("canPay");
        // Calls equals on the value directly, so the map must contain a "canPay" entry.
        canPay = special.equals("true");
        clientId = data.get("client_id");
        // The request is asynchronous, so initView runs before its result arrives.
        requestPayments();

        initView();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(PAGE_NAME);
        // needRefresh is a shared flag. It is cleared before reloading, so one setting triggers
        // only one reload.
        if (AppConfig.needRefresh) {
            AppConfig.needRefresh = false;
            requestPayments();
        }
    }

    @Override
    public void networkException(int num, Object obj, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, num, obj, e);
    }

    public void requestPayments() {
        // Empties the list the adapter holds; the new list replaces it when the 554 response
        // arrives.
        if (!CollectionUtils.isEmpty(payments))
            payments.clear();
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("orders_num", ordersNum);

        Map<String, String> parmas = new HashMap<>();
        parmas.put("c", "OrderManager");
        parmas.put("a", "ordersPayment");
        // The server expects the session key and order number packed as a JSON string under "val".
        // "c" and "a" select the controller and the action.
        parmas.put("val", JsonUtils.mapToJsonString(data));
        ZenviDexNet.doPostWithHandleError(this, url, 554, parmas);
    }

    @Override
    public void networkSuccess(int num, Object obj) {
        switch (num) {
            case 554:
                // If the result or its data is null, the screen is left unchanged.
                paymentResult = (OrderPaymentResult) JsonUtils.fromJson(obj.toString(), OrderPaymentResult.class);
                if (paymentResult != null && paymentResult.getData() != null)
                    showPaymentData(paymentResult.getData());
                break;
            case 605:
                MBudgeResult budgeResult = (MBudgeResult) JsonUtils.fromJson(obj.toString(), MBudgeResult.class);
                // When detail data is missing, only a toast is shown. The expanded flag set
                // earlier stays, but it is not redrawn.
                if (budgeResult == null || budgeResult.getData() == null) {
                    ToastUtil.show(getContext(), getString(R.string.shujucuowu_jmv));
                    return;
                } else {
                    // Only the record whose id equals pendingPaymentId receives the details.
                    if (pendingPaymentId != null) {
                        for (OrderPaymentResult.OrderPayments p : payments) {
                            if (pendingPaymentId.equals(p.getPayment_id())) {
                                p.setPayInfo(budgeResult.getData());
                            }
                        }
                        refreshAdapter();
                    }
                }
                break;

            // Each successful write action shows its own toast and then reloads the whole list, so
            // the totals and record states come from the server again.
            case 559:
                ToastUtil.show(getContext(), getString(R.string.quxiaochenggong_r6i));
                requestPayments();
                break;
            case 560:
                ToastUtil.show(getContext(), getString(R.string.querenshou_s9b));
                requestPayments();
                break;
            case 561:
                ToastUtil.show(getContext(), getString(R.string.chexiaoshou_sw7));
                requestPayments();
                break;
        }
    }

    @Override
    public void networkFailure(int num, Object obj) {

    }

    private void showPaymentData(OrderPaymentResult.OrderPaymentData data) {
        // Button visibility here follows the server's need_payment flag and overrides the decision
        // made in initView.
        if (paymentResult.getData().isNeed_payment()) {
            payBtn.setVisibility(View.VISIBLE);
        } else {
            payBtn.setVisibility(View.GONE);
        }
        if (paymentResult.getData() != null) {
            needPay = paymentResult.getData().getAccount_notpaid();
            pendReceiptPrice = paymentResult.getData().getPend_receipt_price();
        }

        // Fills the discount, paid, unpaid and pending-receipt labels from the loaded data.
        sd_payV.setText(paymentResult.getData().getDiscount_total());
        hs_payV.setText(paymentResult.getData().getAccount_paid());
        nd_payV.setText(paymentResult.getData().getAccount_notpaid());
        pend_receipt_price_name.setText(paymentResult.getData().getPend_receipt_price());
        if (!TextUtils.isEmpty(paymentResult.getData().getPend_receipt_price())) {
            pendReceiptPrice = paymentResult.getData().getPend_receipt_price();
        }
        // A new adapter is built on every load, which drops any expanded state and fetched
        // details.
        payments = data.getList();

        adapter = new MPayRecordAdapter(requireActivity(), payments, onItemAction);
        pullLV.setAdapter(adapter);

    }

    /* 撤销付款 */
    private void requestRevertPayment(String paymentId, String remark) {
        // Posts the same cancelPayment action as requestCancelPayment, but adds the user's remark.
        // It uses code 561, so its success shows a different toast.
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        Map<String, Object> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("payment_id", paymentId);
        data.put("remark", remark);

        Map<String, String> parmas = new HashMap<>();
        parmas.put("c", "OrderManager");
        parmas.put("a", "cancelPayment");
        parmas.put("val", JsonUtils.mapToJsonString(data));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 561, parmas);
    }

    private void requestPaymentContent(String paymentId) {
        // Set before posting so that the 605 response can find the record.
        pendingPaymentId = paymentId;
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        Map<String, Object> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("payment_id", paymentId);

        Map<String, String> parmas = new HashMap<>();
        parmas.put("c", "OrderManager");
        parmas.put("a", "ordersPaymentContent");
        parmas.put("val", JsonUtils.mapToJsonString(data));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 605, parmas);
    }

    private void requestCancelPayment(String paymentId) {
        // Posts cancelPayment for one record under code 559. Its success reloads the list.
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        Map<String, Object> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("payment_id", paymentId);

        Map<String, String> parmas = new HashMap<>();
        parmas.put("c", "OrderManager");
        parmas.put("a", "cancelPayment");
        parmas.put("val", JsonUtils.mapToJsonString(data));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 559, parmas);
    }


    private void requestConfirmReceipt(String paymentId) {
        // Posts moneyOrdersReceipts to confirm receipt of one record under code 560.
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));
        Map<String, Object> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("payment_id", paymentId);

        Map<String, String> parmas = new HashMap<>();
        parmas.put("c", "OrderManager");
        parmas.put("a", "moneyOrdersReceipts");
        parmas.put("val", JsonUtils.mapToJsonString(data));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 560, parmas);
    }

    private void refreshAdapter() {
        // Does nothing until the first list load has created the adapter, so a toggle made before
        // then is not drawn. After notifying, it posts an invalidate of the list view 50 ms later.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pullLV.postDelayed(() -> pullLV.invalidate(), 50);
        }
    }


}
