/*
 * Shows the payment summary and payment records of one order, and starts a new payment.
 * newInstance packs the order values into the arguments. onCreateView reads them back, falls back
 * to the host activity for the HomeDataLoader, posts an ordersPayment request for the order number
 * and wires up the views. The reply, handled as code 554, fills the payments list that both the
 * list adapter and the item-click handler use. Tapping a record sends it to the host with REQ_PAY,
 * and the pay button opens the payment method screen.
 */
package com.rs.dhb.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.adapter.PayRecordAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.order.model.OrderPaymentResult;
import com.rs.dhb.pay.activity.PayMethodChoiceActivity;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.view.SkinTextView;
import com.rs.dhb.web.js.HomeDataLoader;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"NewApi", "ValidFragment"})
public class PayRecordFragment extends DHBFragment implements NetworkCallback {
    public static final String TAG3 = "PayRecordFragment";
    @BindView(R.id.pay_rcd_paied_name)
    TextView hs_payV;
    @BindView(R.id.pay_rcd_needpay_name)
    TextView nd_payV;
    @BindView(R.id.pay_rcd_pay_name)
    TextView sd_payV;
    @BindView(R.id.pay_rcd_item)
    ListView pullLV;
    @BindView(R.id.pay_rcd_btn)
    SkinTextView payBtn;
    View rootView;
    private String orderNum;
    private String shouldPay;
    private String hasPay;
    private String needPay;
    private String isRed;
    private String redDescribe;
    private String deliveryDate;//配送日期
    private String ordersType;//订单类型
    // This is the type code given to the host's loadData when a payment record is tapped, together
    // with the row position and that record's payment id.
    public static final int REQ_PAY = 0x384;
    private HomeDataLoader listener;
    private boolean canPay;// 是否可以付款

    // Set only by showPayments. The item-click handler indexes it by row position, so the rows and
    // this list share one order.
    private List<OrderPaymentResult.OrderPayments> payments;

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: the strings stay null and canPay stays
        // false.
        if (null == bundle) {
            return;
        }
        orderNum = bundle.getString("orderNum");
        shouldPay = bundle.getString("should_pay");
        hasPay = bundle.getString("has_pay");
        needPay = bundle.getString("need_pay");
        isRed = bundle.getString("is_red");
        redDescribe = bundle.getString("red_describle");
        canPay = bundle.getBoolean("canPay");
        deliveryDate = bundle.getString("delivery_date");
        ordersType = bundle.getString("orders_type");
    }

    private void initView() {
        sd_payV.setText(shouldPay);
        hs_payV.setText(hasPay);
        nd_payV.setText(needPay);

        // The pay button is hidden when the amount due is empty or parses to zero, when paying is
        // not allowed, or when the client's subaccount balance deposit feature is "T". The empty
        // check comes first, so Float.valueOf never sees an empty string. "0.00" hides the button,
        // while "12.50" leaves it shown if the other conditions allow it. A non-numeric amount
        // makes Float.valueOf throw NumberFormatException.
        if (StringUtils.isEmpty(needPay) || Float.valueOf(needPay) == 0 || !canPay || "T".equals(ConfigHelper.clientCompanyFeature().getClient_subaccount_balancedeposit())) {
            payBtn.setVisibility(View.GONE);
        }

        pullLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host receives the row position and the payment id of that row.
                listener.loadData(REQ_PAY, position, payments.get(position).getPayment_id());
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The payment screen gets the order number, the amount due as "price", this
                // fragment's tag under "from", type "pay" and the order values read in initData.
                // It is started with request code 110.
                Intent intent = new Intent(getActivity2(), PayMethodChoiceActivity.class);
                intent.putExtra("orderNum", orderNum);
                intent.putExtra("price", needPay);
                intent.putExtra("from", TAG3);
                intent.putExtra("type", "pay");
                intent.putExtra("is_red", isRed);
                intent.putExtra("red_describle", redDescribe);
                intent.putExtra("delivery_date", deliveryDate);
                intent.putExtra("orders_type", ordersType);
                AppConfig.startActivityForResult(intent, getActivity2(), 110);
            }
        });
    }

    private void showPayments(OrderPaymentResult.OrderPaymentData data) {
        // The adapter and the click handler share this same list.
        payments = data.getList();
        pullLV.setAdapter(new PayRecordAdapter(getContext(), payments));
    }

    private void loadPayments() {
        LoadingDialog.show(getContext(), getResources().getString(R.string.jiazaizhong_kh6));
        String url = C.BaseUrl;
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("skey", AppConfig.skey);
        objectMap.put("orders_num", orderNum);
        Map<String, String> postMap = new HashMap<>();
        postMap.put("c", "DingHuo");
        postMap.put("a", "ordersPayment");
        postMap.put("val", JsonUtils.toJson(objectMap));
        // Sends skey and the order number with a set to "ordersPayment", and the reply is handled
        // as code 554.
        ZenviDexNet.doPostWithHandleError(PayRecordFragment.this, url, 554, postMap);
    }

    // The listener is kept only in a field and is not saved in the arguments, so a fragment the
    // system recreates takes it from the host activity in onCreateView.
    public static PayRecordFragment newInstance(HomeDataLoader listener, Map<String, String> data) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNum", data.get("orderNum"));
        bundle.putString("should_pay", data.get("should_pay"));
        bundle.putString("has_pay", data.get("has_pay"));
        bundle.putString("need_pay", data.get("need_pay"));
        bundle.putString("is_red", data.get("is_red"));
        // Only the exact string "true" gives true; a missing key, "TRUE" or "1" all give false.
        bundle.putBoolean("canPay", "true".equals(data.get("canPay")));
        // delivery_date and orders_type are copied from their matching keys in the data map.
        bundle.putString("delivery_date", data.get("delivery_date"));
        bundle.putString("orders_type", data.get("orders_type"));
        PayRecordFragment fragment = new PayRecordFragment();
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    private void setListener(HomeDataLoader listener) {
        this.listener = listener;
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 554:
                // showPayments reads getList at once, so it runs only with data.
                OrderPaymentResult paymentResult = JsonUtils.fromJsonOrNull(result.toString(), OrderPaymentResult.class);
                if (paymentResult != null && paymentResult.getData() != null) {
                    showPayments(paymentResult.getData());
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fgm_pay_record, null);
        ButterKnife.bind(PayRecordFragment.this, rootView);

        // initData must run first, because loadPayments sends orderNum and initView shows the
        // amounts read there.
        initData();
        if (listener == null) {
            listener = (HomeDataLoader) getActivity2();
        }
        loadPayments();
        initView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking is paired: onResume starts the page and onPause ends it, both
        // under TAG3.
        MobclickAgent.onPageEnd(TAG3);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG3);
    }

    @Override
    public void networkFailure(int requestCode, Object result) {

    }

    @Override
    public void permissionDenied(JSONObject object, int requestCode, String message, String extra) {
        CallbackUtils.handlePermissionDenied(this, object, requestCode, message, extra);
    }

    @Override
    public void networkException(int requestCode, Object result, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, requestCode, result, e);
    }
}
