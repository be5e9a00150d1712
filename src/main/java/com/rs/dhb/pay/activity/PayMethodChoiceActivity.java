/*
 * Hosts the pay-method list fragment, fed from Intent extras, and acts both as its listener and as
 * the network callback for the payment trade. A chosen method arrives in loadData and is kept in
 * payMethod, which every later step reads. The two sub-package mini-program types are launched at
 * once. Every other type first posts PayCenter/createTrans and continues in networkSuccess, where
 * paytype_value routes the trade's data to a launcher, the pay-URL helper or the SMS code dialog.
 * openPayFinish then opens the result screen with either trans_id or pay_sn and closes this one.
 */
package com.rs.dhb.pay.activity;

import android.os.Bundle;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.pay.model.AlipayResult;
import com.rs.dhb.pay.model.PayFinishJumpModel;
import com.rs.dhb.pay.model.PayMethodsResult;
import com.rs.dhb.pay.model.QrPayResult;
import com.rs.dhb.payflow.AlipayPaymentHelper;
import com.rs.dhb.payflow.PayFinishNavigator;
import com.rs.dhb.payflow.PayLauncher;
import com.rs.dhb.payflow.PayTypeNames;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.request.AlipayURLRequest;
import com.rs.dhb.view.InputSmsCodeDialog;
import com.rs.dhb.view.SmsCodeDialogConfig;
import com.rs.dhb.web.js.HomeDataLoader;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付方式页：承载 PayMethodChoiceFragment（订单号、金额、类型、红包等由 Intent 传入），
 * 选中支付方式后按方式拉起支付：小程序收银台直接拉起，其余方式先向服务端建支付流水
 * （PayCenter/createTrans），再按方式交给支付宝、微信、支付宝链接或短信确认，之后到支付结果页
 */
public class PayMethodChoiceActivity extends DHBActivity implements HomeDataLoader, NetworkCallback {

    /**
     * The request codes tell networkSuccess which answer it holds. This activity never posts with
     * PAY_TRANS_CONFIRM itself; it only hands itself to the SMS dialog as that dialog's callback.
     */
    private static final int CREATE_TRANS = 2081;
    private static final int PAY_TRANS_CONFIRM = 2082;
    private String orderNum;
    /**
     * Set by loadData before any request is sent, and read afterwards by launched, networkSuccess
     * and openPayFinish, which all assume a method has been chosen.
     */
    private PayMethodsResult.PayMethods payMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method_choice);
        findViewById(R.id.pay_method_choice_back).setOnClickListener(this::back);

        orderNum = getIntent().getStringExtra("orderNum");
        String price = getIntent().getStringExtra("price");
        String type = getIntent().getStringExtra("type");
        // Only the exact extra "T" turns on the red-packet flag; a missing extra gives false.
        boolean isRed = "T".equals(getIntent().getStringExtra("is_red"));
        String redDescribe = getIntent().getStringExtra("red_describle");
        String ordersType = getIntent().getStringExtra("orders_type");

        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
            PayMethodChoiceFragment fragment = PayMethodChoiceFragment.newInstanceSimple(false, price, orderNum,
                    type, isRed, redDescribe, null, ordersType);
            fragment.setPayListener(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pay_method_choice_container, fragment)
                    .commit();
        }
    }

    @Override
    public void loadData(int what, int position, Object data) {
        // Other callbacks from the fragment, and data of any other type, are ignored.
        if (what != PayMethodChoiceFragment.PAY_REQUEST_CODE || !(data instanceof PayMethodsResult.PayMethods)) {
            return;
        }
        payMethod = (PayMethodsResult.PayMethods) data;
        // A missing order number is sent as an empty string rather than null.
        String orderSn = orderNum == null ? "" : orderNum;
        if (PayTypeNames.WECHAT_B2B_DIRECT.equals(payMethod.getPaytype_value())) {
            launched(PayLauncher.INSTANCE.launchSubPackagePayMini(payMethod, orderSn));
        } else if (PayTypeNames.ZHONGJIN_MICRO_MINI_PROGRAM.equals(payMethod.getPaytype_value())) {
            launched(PayLauncher.INSTANCE.launchPaymentMiniProgram(payMethod, orderSn));
        } else {
            // Every other method needs a server trade first. The val field carries skey, order
            // number, the method's amount and paytype_value as one JSON string, e.g. orders_num
            // DH20250101 with amount 120.00 for the order used in the tests.
            Map<String, String> m = new HashMap<>();
            m.put("skey", AppConfig.skey);
            m.put("orders_num", orderSn);
            m.put("amount", payMethod.getShouldPay());
            m.put("paytype_value", payMethod.getPaytype_value());
            Map<String, String> map = new HashMap<>();
            map.put("c", "PayCenter");
            map.put("a", "createTrans");
            map.put("val", JsonUtils.mapToJsonString(m));
            ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, CREATE_TRANS, map);
        }
    }

    /**
     * Receives whether a launcher started the payment, and shows the unsupported-method toast with
     * the method's display name when it did not. The switch's default case calls it with false.
     */
    private void launched(boolean launched) {
        if (!launched) {
            ToastUtil.show(this, "暂不支持该支付方式：" + payMethod.getPaytype());
        }
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        QrPayResult qrPayResult = JsonUtils.fromJsonOrNull(result.toString(), QrPayResult.class);
        QrPayResult.DataBean trans = qrPayResult.getData();
        // A confirmed trade goes straight to the result page by trans_id.
        if (requestCode == PAY_TRANS_CONFIRM) {
            openPayFinish(trans.getTrans_id(), null);
            return;
        }
        switch (payMethod.getPaytype_value()) {
            // The mini-app cases open the result page right after launching, keyed by pay_sn,
            // without waiting for the payment to finish.
            case PayTypeNames.TPPAY_MINI_PAY_ALIPAY:
                PayLauncher.launchAlipayMiniApp(trans.getResponseBody());
                openPayFinish(null, trans.getPay_sn());
                break;
            case PayTypeNames.TPPAY_MINI_PAY_WECHAT:
                PayLauncher.launchWechatMiniProgram(trans.getResponseBody());
                openPayFinish(null, trans.getPay_sn());
                break;
            case PayTypeNames.ALIPAY:
                try {
                    PayLauncher.INSTANCE.payWithAlipay(this, JsonUtils.fromJsonOrNull(trans.getPayInfo(), AlipayResult.AlipayPara.class),
                            (status, memo) -> {
                                // Only status "9000" leads to the result page. Any other answer
                                // shows its memo as a toast and leaves this screen open, as the
                                // unpaid Alipay test expects.
                                if ("9000".equals(status)) openPayFinish(null, trans.getPay_sn());
                                else ToastUtil.show(this, memo);
                            });
                } catch (java.io.UnsupportedEncodingException e) {
                    // If payWithAlipay throws this, only the stack trace is printed and the screen
                    // stays.
                    e.printStackTrace();
                }
                break;
            case PayTypeNames.MICRO:
                // This case does not open the result page from here.
                PayLauncher.INSTANCE.openWechatPay(this, trans.getPayInfo());
                break;
            case PayTypeNames.MYBANK_CLOUD:
            case PayTypeNames.ALIPAY_TRANSFER:
                // The result page opens only when the callback reports Boolean.TRUE; false or null
                // leaves this screen as it is.
                AlipayPaymentHelper.requestPayUrl(this, new AlipayURLRequest(trans.getTrans_id(), trans.getPay_sn()), opened -> {
                    if (Boolean.TRUE.equals(opened)) openPayFinish(null, trans.getPay_sn());
                    return kotlin.Unit.INSTANCE;
                });
                break;
            case PayTypeNames.ZHONGJIN:
            case PayTypeNames.QUICK:
            case PayTypeNames.MYBANK_BALANCE:
                // These methods need an SMS code. The dialog gets the trade id, the method and
                // this activity as its callback.
                InputSmsCodeDialog.newInstance(getSupportFragmentManager(), new SmsCodeDialogConfig.Builder()
                        .setTransId(trans.getTrans_id()).setPayMethod(payMethod).setCallback(this).build());
                break;
            default:
                launched(false);
        }
    }

    /** 支付结果页按流水号（trans_id 或 pay_sn）轮询 PayCenter/queryTrans */
    private void openPayFinish(String transId, String paySn) {
        // Each caller here passes exactly one of transId and paySn; the other is null.
        PayFinishJumpModel model = new PayFinishJumpModel().setType(getIntent().getStringExtra("type"))
                .setMethod(payMethod.getPaytype_value()).setMoney(payMethod.getShouldPay());
        model.setOrderNum(orderNum);
        model.setTrans_id(transId);
        model.setPay_sn(paySn);
        model.setPaytype_name(payMethod.getPaytype());
        PayFinishNavigator.INSTANCE.openPayFinish(this, model);
        // The choice screen is removed once the result page has been started, so it is not left
        // underneath it.
        finish();
    }
}
