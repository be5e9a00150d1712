/*
 * Queries the order's payment state with an OrderManager ordersPayment post under request code
 * 554. The query runs in onCreate, and again on each resume once a payment has been launched. The
 * first reply only adds PayMethodChoiceFragment with the unpaid amount, and later replies decide
 * whether the page closes. When the fragment reports a chosen method through loadData, the
 * matching mini-program launcher runs, and paying is set so the next onResume queries again.
 */
package rs.dhb.manager.pay;

import android.os.Bundle;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.order.model.OrderPaymentResult;
import com.rs.dhb.pay.activity.PayMethodChoiceFragment;
import com.rs.dhb.pay.model.PayMethodsResult;
import com.rs.dhb.payflow.PayLauncher;
import com.rs.dhb.payflow.PayTypeNames;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.EventBusHelper;
import com.rs.dhb.web.js.HomeDataLoader;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rs.dhb.manager.order.model.PaymentEvent;

/**
 * 管理端代客户付款：按订单号（extra "ordersNum"）查出待付金额，用选择支付方式页（PayMethodChoiceFragment）选择方式并拉起支付；
 * 从支付返回时再查一次，订单已付清则置 AppConfig.paySuccess、通知列表第 "position" 行已付款并关闭本页。
 */
public class MPayMethodChooseActivity extends DHBActivity implements HomeDataLoader, NetworkCallback {

    private String ordersNum;
    /**
     * This is the list row sent in PaymentEvent. It is -1 when the extra is missing, which the
     * event reads as no row.
     */
    private int position;
    /** 已拉起支付、尚未回到本页 */
    private boolean paying;

    /** DHBFragment 回到前台时调用（置 false），本页的 onResume 先于它查询付款结果 */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method_choice);
        findViewById(R.id.pay_method_choice_back).setOnClickListener(this::back);
        ordersNum = getIntent().getStringExtra("ordersNum");
        position = getIntent().getIntExtra("position", -1);
        // It is reset for this order, so a true left over from an earlier payment is not read as
        // this page's result.
        AppConfig.paySuccess = false;
        requestPayment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already queried and paying starts false, so the resume right after creation
        // does not query a second time. After a launch, each resume queries until setPaying(false)
        // is called.
        if (paying) requestPayment();
    }

    private void requestPayment() {
        Map<String, Object> data = new HashMap<>();
        data.put("skey", AppConfig.skey);
        data.put("orders_num", ordersNum);
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "ordersPayment");
        // val carries the map as a JSON string, not as nested fields.
        params.put("val", JsonUtils.mapToJsonString(data));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 554, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        OrderPaymentResult payment = JsonUtils.fromJsonOrNull(result.toString(), OrderPaymentResult.class);
        // A reply without data is dropped silently, with no fragment and no toast.
        if (payment == null || payment.getData() == null) return;
        String notPaid = payment.getData().getAccount_notpaid();
        // No fragment yet means this is the first reply, so its unpaid amount feeds the chooser,
        // and later replies skip to the need_payment check. Example: a first reply with
        // account_notpaid 100 shows the chooser for 100; after paying, a reply with need_payment
        // false closes the page.
        if (getSupportFragmentManager().findFragmentById(R.id.pay_method_choice_container) == null) {
            PayMethodChoiceFragment fragment = PayMethodChoiceFragment.newInstanceSimple(false, notPaid, ordersNum,
                    "pay", false, null, null, null);
            fragment.setPayListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.pay_method_choice_container, fragment).commit();
        } else if (!payment.getData().isNeed_payment()) {
            // 已付清
            AppConfig.paySuccess = true;
            AppConfig.needRefresh = true;
            // The list position travels with the event so listeners can mark that one row paid.
            // RESULT_OK also tells a caller that started this page for a result.
            EventBusHelper.post(new PaymentEvent(position));
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.show(this, "订单尚未付清");
        }
    }

    @Override
    public void loadData(int what, int index, Object data) {
        // Any call other than the fragment's pay request carrying a PayMethods payload is ignored.
        if (what != PayMethodChoiceFragment.PAY_REQUEST_CODE || !(data instanceof PayMethodsResult.PayMethods)) {
            return;
        }
        PayMethodsResult.PayMethods payMethod = (PayMethodsResult.PayMethods) data;
        // A null order number reaches the launchers as an empty string.
        String orderSn = ordersNum == null ? "" : ordersNum;
        boolean launched;
        // The WECHAT_B2B_DIRECT type goes through the sub-package launcher, and every other type
        // goes through the general mini-program launcher.
        if (PayTypeNames.WECHAT_B2B_DIRECT.equals(payMethod.getPaytype_value())) {
            launched = PayLauncher.INSTANCE.launchSubPackagePayMini(payMethod, orderSn);
        } else {
            launched = PayLauncher.INSTANCE.launchPaymentMiniProgram(payMethod, orderSn);
        }
        // paying is set only when a launcher reports success. For an unsupported method the toast
        // names the type, and the next resume does not query.
        if (launched) {
            paying = true;
        } else {
            ToastUtil.show(this, "暂不支持该支付方式：" + payMethod.getPaytype());
        }
    }

    /**
     * A failed query leaves the page as it is. Nothing repeats it until a later resume with paying
     * set.
     */
    @Override
    public void networkFailure(int requestCode, Object result) {
    }

    @Override
    public void permissionDenied(JSONObject resultObj, int requestCode, String message, String code) {
        // Permission and exception cases are left to the shared CallbackUtils handlers.
        CallbackUtils.handlePermissionDenied(this, resultObj, requestCode, message, code);
    }

    @Override
    public void networkException(int requestCode, Object result, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, requestCode, result, e);
    }
}
