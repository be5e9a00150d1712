/*
 * Shows the outcome of a payment or a top-up and polls the server until that outcome is settled.
 * onCreate reads the intent extras, fills the method rows through the chain refreshTitle,
 * refreshMethods, refreshByStatus and refreshTips, and then asks the PayCenter queryTrans endpoint
 * for the result (request 448) after 100 ms. Responses arrive in networkSuccess or networkFailure
 * keyed by request code; they set method1State and method2State, re-poll every 5 seconds while the
 * result is pending, and on success check for a red pack (419) and broadcast the paid total. A
 * WeChat authorization code delivered through onNewIntent claims the red pack (414). onDestroy
 * clears and nulls the handler, which ends polling.
 */
package com.rs.dhb.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.config.C;
import com.rs.dhb.home.activity.HomeActivity;
import com.rs.dhb.me.activity.MoneyAccountActivity;
import com.rs.dhb.pay.model.CheckRedResult;
import com.rs.dhb.redpack.RedPackClickListener;
import com.rs.dhb.redpack.RedPackManager;
import com.rs.dhb.redpack.model.RedPackReceiveSuccessResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.CollaboratorUtil;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.view.ClockCircleAnimaView;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.utils.BroadcastUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayFinishNewActivity extends DHBActivity implements NetworkCallback, View.OnClickListener {
    @BindView(R.id.pay_finish_left)
    TextView buttonLeft;
    @BindView(R.id.pay_finish_right)
    TextView buttonRight;
    @BindView(R.id.pay_wait_img)
    ClockCircleAnimaView watImg;
    @BindView(R.id.pay_finish_img)
    ImageView payFinishImg;
    @BindView(R.id.pay_finish_tips)
    TextView tipsV;
    @BindView(R.id.pay_finish_tips1)
    TextView tipsV1;
    @BindView(R.id.pay_finish_title)
    TextView title;
    @BindView(R.id.red_pack)
    ImageView redPack;
    @BindView(R.id.pay_method1_layout)
    LinearLayout med1Layout;
    @BindView(R.id.method1_text)
    TextView method1;
    @BindView(R.id.method1_text_account)
    TextView method1Amount;
    @BindView(R.id.method1_status)
    TextView method1Status;

    @BindView(R.id.pay_method2_layout)
    LinearLayout med2Layout;
    @BindView(R.id.method2_text)
    TextView method2;
    @BindView(R.id.method2_text_account)
    TextView method2Amount;
    @BindView(R.id.method2_status)
    TextView method2Status;

    @BindView(R.id.pay_finish_yck_layout)
    LinearLayout methoddLayout;
    @BindView(R.id.pay_finish_yck)
    TextView methodV;

    /**
     * A status is treated as paid only on an exact match with PAID_STATUS, but as failed whenever
     * it merely contains FAIL_STATUS, so a value such as "pay_fail" also counts as a failure.
     */
    public static final String PAID_STATUS = "paid";
    public static final String FAIL_STATUS = "fail";
    private static final String TAG = "PayFinishNewActivity";
    /**
     * Every one of these except depositMoneyText is copied from an intent extra in initData and
     * may be null; depositMoneyText is the formatted global group deposit amount.
     */
    private String orderNum, type, outTradeNo, paySn, transId, method, paytypeName, depositMoneyText,//预存款金额
            payMoney,//实际支付金额
            companyId;
    private String prePayOrdersId;
    /**
     * Only a 419 response that carries usable data changes this flag; it decides whether
     * showRedPack runs.
     */
    private boolean hasRedPack = false;
    /**
     * State codes shared by both rows: 2 means pending (status label hidden), 1 means success, 0
     * means failure; both start at 2 so the page opens in the verifying state.
     */
    private int method1State = 2;
    private int method2State = 2;
    /**
     * Runs the delayed polls; onDestroy sets it to null, which makes doUpdatePayStatus(long) a
     * no-op.
     */
    private Handler handler = new Handler();

    /**
     * 根据类型显示充值结果或付款结果标题
     */
    private void refreshTitle() {
        // "cz" marks a top-up, and hiding the left button leaves only the right button's top-up
        // branch reachable.
        if ("cz".equals(type)) {
            title.setText(getString(R.string.chongzhijieguo_pft));
            buttonLeft.setVisibility(View.GONE);
        } else {
            title.setText(getString(R.string.fukuanjieguo_vng));
        }
        // Starts the whole redraw chain, which ends in refreshTips, so the title, method rows,
        // buttons and tips are all drawn once before the first poll returns.
        refreshMethods();
    }

    /***
     * 付款后调用接口，用于查看是否有红包
     */
    private void afterPayRed() {
        // Without an order number the server cannot be asked about a red pack, so the check is
        // skipped.
        if (StringUtils.isEmpty(orderNum)) {//订单号为空时不查询红包
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("orders_num", orderNum);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "afterPayRed");
        map.put("val", JsonUtils.mapToJsonString(params));
        // The request code 419 is what routes the reply to the red-pack branches of networkSuccess
        // and networkFailure.
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 419, map);
    }

    /**
     * 延时查询支付结果
     *
     * @param delayMillis 延迟毫秒数
     */
    private void doUpdatePayStatus(long delayMillis) {
        // A 448 reply that arrives after onDestroy still calls this with 5000, and the null check
        // stops it from posting to a cleared handler.
        if (handler == null) {//页面已销毁，不再查询
            return;
        }
        // The lambda calls the no-argument overload, which builds and sends the actual query.
        handler.postDelayed(() -> PayFinishNewActivity.this.doUpdatePayStatus(), delayMillis);
    }

    private void doUpdatePayStatus() {
        //没有可查询的交易标识时不查询
        if (isNull()) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        // Only one transaction identifier is sent, chosen in the order pay_sn, trans_id,
        // out_trade_no; for example, with both paySn and outTradeNo set, only pay_sn goes out.
        // company_id and pre_pay_orders_id are added independently of that choice.
        if (paySn != null) {
            params.put("pay_sn", paySn);
        } else if (transId != null) {
            params.put("trans_id", transId);
        } else if (outTradeNo != null) {
            params.put("out_trade_no", outTradeNo);
        }
        if (companyId != null) {
            params.put("company_id", companyId);
        }
        if (prePayOrdersId != null) {
            params.put("pre_pay_orders_id", prePayOrdersId);
        }

        Map<String, String> map = new HashMap<>();
        map.put("c", "PayCenter");
        map.put("a", "queryTrans");
        map.put("val", JsonUtils.mapToJsonString(params));

        // Request code 448 routes the reply to the payment-result branches.
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 448, map);
    }

    /**
     * Because prePayOrdersId counts, a query can go out that carries only pre_pay_orders_id and
     * none of the three transaction identifiers.
     */
    private boolean isNull() {
        return paySn == null && transId == null && outTradeNo == null && prePayOrdersId == null;
    }

    /**
     * 发送支付完成广播
     */
    private void sendPayBroadcast(String depositMoney, String payMoney) {
        // Null or non-numeric amounts count as 0; for example, "12.5" and "30" give 42.5, sent as
        // "42.5", and two non-numeric values give "0.0".
        double depositPrice = StringUtils.isNumeric(depositMoney) ? Double.valueOf(depositMoney) : 0.00;
        double payMoneyPrice = StringUtils.isNumeric(payMoney) ? Double.valueOf(payMoney) : 0.00;
        double totalMoney = depositPrice + payMoneyPrice;
        Intent intent = new Intent("com.dhb.orders.pay");
        intent.putExtra("pay_money", String.valueOf(totalMoney));
        // The method label is read back from methodV, so refreshMethods must already have filled
        // it.
        intent.putExtra("pay_method", methodV.getText().toString());

        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 根据支付方式编码获取支付方式名称
     *
     * @return 支付方式名称，未知时为null
     */
    private String getPayMethodName(String method) {
        // A null or empty code, or any code not listed, yields null, and refreshMethods then
        // leaves the second method row hidden.
        if (!StringUtils.isEmpty(method)) {
            switch (method) {
                case "alipay":
                    return getString(R.string.zhifubao_nqj);
                case "wxPay":
                    return getString(R.string.weixinzhifu_bie);
                case "delivery"://货到付款
                    return getString(R.string.huodaofukuan_rgr);
                case "offline"://线下付款
                    return getString(R.string.zhuanzhangzhifu_ze3);
                case "Zhongjin":
                    return getString(R.string.yinliankuaijie_gqo);
                case "WECHAT":
                    return getString(R.string.weixinsao_tu9);
                case "ALIPAY":
                    return getString(R.string.zhifubao_u47);
                case "ALIH5PAY":
                    return getString(R.string.zhifubao_u48);
                case "Mybank_Cloud":
                    return getString(R.string.zhifubao_yzj);
                case "Mse":
                    return getString(R.string.pay_method_tencent_mse);
                case "HHT":
                    return getString(R.string.pay_method_hht);
                case "UNION_PAY":
                    return getString(R.string.pay_method_unionpay);
                case "MYBANK_BALANCE":
                    return getString(R.string.cloud_balance_payment);
                case "quick":
                    return getString(R.string.kuaijiezhifu_e8l); //快捷支付
                case "depositpay":
                    return getString(R.string.yucunkuan_ggf);
                // Both mini-program codes show the name passed in the paytype_name extra, which is
                // null when the extra is absent.
                case "TPPAY_MINI_PAY_WECHAT":
                    return paytypeName;
                case "TPPAY_MINI_PAY_ALIPAY":
                    return paytypeName;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Combines the two rows: any pending row gives 2, two successes give 1, and every other mix
     * gives 0; for example, method1State 1 with method2State 0 gives 0.
     */
    private int getPayStatus() {
        if (method1State == 2 || method2State == 2) {
            return 2;
        } else if (method1State == 1 && method2State == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    private void refreshMethods() {
        // The deposit row appears only in group mode. When the second method is unknown, the
        // combined label becomes method2Name, which is null even in group mode, so methodV shows
        // no text.
        String preMethodName = C.isGroup ? "预存款" : null;//预存款固定是预存款
        String method2Name = getPayMethodName(method);
        String tatolName = preMethodName != null && method2Name != null ? preMethodName + "+" + method2Name : method2Name;
        methodV.setText(tatolName);

        // Rows are only ever made visible here, never hidden, so redrawing cannot remove a row
        // that was shown before.
        if (preMethodName != null) {
            med1Layout.setVisibility(View.VISIBLE);
            method1.setText(preMethodName);
            method1Amount.setText(depositMoneyText);
        }

        if (method2Name != null) {
            med2Layout.setVisibility(View.VISIBLE);
            method2.setText(method2Name);
            method2Amount.setText(payMoney);
        }

        refreshByStatus();

    }

    private void refreshByStatus() {

        // The label stays hidden while its row is pending. It shows "失败" on the logo background
        // for 0, and "成功" on the green background for 1.
        method1Status.setVisibility(method1State == 2 ? View.GONE : View.VISIBLE);
        method1Status.setBackgroundResource(method1State == 0 ? R.drawable.btn_rect_logo_bg : R.drawable.btn_rect_green_bg);
        method1Status.setText(method1State == 0 ? "失败" : "成功");

        method2Status.setVisibility(method2State == 2 ? View.GONE : View.VISIBLE);
        method2Status.setBackgroundResource(method2State == 0 ? R.drawable.btn_rect_logo_bg : R.drawable.btn_rect_green_bg);
        method2Status.setText(method2State == 0 ? "失败" : "成功");

        // Only a settled failure turns the right button into a retry button; pending and success
        // both show the continue-shopping style.
        if (getPayStatus() == 0) {//重新支付
            if (CollaboratorUtil.isCollaborator()) {
                buttonRight.setVisibility(View.GONE); //业务员不显示重新付款
            } else {
                buttonRight.setTextColor(Color.WHITE);
                buttonRight.setText("重新付款");
                buttonRight.setBackgroundResource(R.drawable.bg_cart_btn);
            }
        } else {//继续逛
            buttonRight.setTextColor(Color.parseColor("#333333"));
            buttonRight.setText("继续逛");
            buttonRight.setBackgroundResource(R.drawable.btn_pay_finish);
        }

        refreshTips();
    }

    private void refreshTips() {

        String tip1 = null, tip2 = null;
        Drawable background = null;
        // Both settled outcomes set this to 1, while pending keeps the default 0 and shows the
        // animated clock instead of the result image.
        int watImgVisible = 0;//0是显示圆圈，1是显示对勾

        // getPayStatus returns only 0, 1 or 2, so one of the cases always sets the tips.
        switch (getPayStatus()) {
            case 1:
                tip1 = "付款成功";
                tip2 = "货品送达时，请检验物品是否有损坏";
                background = getResources().getDrawable(R.drawable.success);
                watImgVisible = 1;
                break;
            case 0:
                tip1 = "付款失败";
                tip2 = "请核对支付信息后，重新提交";
                background = getResources().getDrawable(R.drawable.pay_fail);
                watImgVisible = 1;
                break;
            case 2:
                tip1 = "支付验证中...";
                tip2 = "等待返回支付结果";
                // The pending state still sets a drawable, but payFinishImg is made INVISIBLE
                // below, so the image only keeps its layout space.
                background = getResources().getDrawable(R.drawable.success);
                break;
        }

        tipsV.setText(tip1);
        tipsV1.setText(tip2);
        payFinishImg.setBackground(background);
        payFinishImg.setVisibility(watImgVisible == 0 ? View.INVISIBLE : View.VISIBLE);
        watImg.setVisibility(watImgVisible == 0 ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        orderNum = getIntent().getStringExtra("orderNum");
        outTradeNo = getIntent().getStringExtra("outTradeNo");
        paySn = getIntent().getStringExtra("pay_sn");
        transId = getIntent().getStringExtra("trans_id");
        method = getIntent().getStringExtra("method");
        paytypeName = getIntent().getStringExtra("paytype_name");
        payMoney = getIntent().getStringExtra("paymoney");
        type = getIntent().getStringExtra("type");//充值（cz） 还是其他
        companyId = getIntent().getStringExtra("company_id");
        prePayOrdersId = getIntent().getStringExtra("pre_pay_orders_id");
        // The deposit amount comes from the global C.groupDepositMoney rather than from the
        // intent.
        depositMoneyText = CommonUtil.roundPriceBySystem(C.groupDepositMoney);

        // The warning is shown, but onCreate still schedules a poll, and that poll returns at once
        // through isNull.
        if (isNull()) {
            ToastUtil.show("订单信息有误，无法查询支付结果");
        }
    }

    private void initView() {
        buttonLeft.setOnClickListener(this);
        buttonRight.setOnClickListener(this);
    }


    @Override
    public void networkFailure(int rct, Object result) {
        // Each request code is handled on its own; an unknown code is ignored.
        switch (rct) {
            case 414:
                LoadingDialog.dismiss();
                ToastUtil.show(this, this.getString(R.string.hongbaoling_csi));
                break;
            case 419:
                //查看订单是否有红包
                this.getString(R.string.che_grr);
                break;
            // A failed result query marks both rows as failed, which shows the retry button, and
            // no further poll is scheduled.
            case 448://查询支付结果
                method1State = 0;
                method2State = 0;
                refreshByStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void networkException(int rct, Object result, Exception ex) {
        // Exceptions and permission errors are passed to the shared CallbackUtils handlers instead
        // of being handled here.
        CallbackUtils.notifyNetworkFailure(this, rct, result, ex);
    }

    @Override
    public void permissionDenied(JSONObject jo, int rct, String message, String method) {
        CallbackUtils.handlePermissionDenied(this, jo, rct, message, method);
    }

    @Override
    public void networkSuccess(int rct, Object result) {
        switch (rct) {
            case 414://成功领取红包
                // The loading dialog opened in onNewIntent is closed on both the success and the
                // failure path of 414.
                LoadingDialog.dismiss();
                RedPackReceiveSuccessResult obj = JsonUtils.fromJsonOrNull(result.toString(), RedPackReceiveSuccessResult.class);
                //未关注时提示先关注
                if (obj != null && obj.getData() != null && obj.getData().getIs_follow().equals("F")) {
                    RedPackManager.getInstance().showFollowGuide(this);
                    ToastUtil.show(PayFinishNewActivity.this, getString(R.string.qingxianguan_b43));
                    return;
                }
                // Without a nickname, a fixed localized string is used as the receiver's name in
                // the result dialog.
                if (obj != null && obj.getData() != null && obj.getData().getNickname() != null) {
                    RedPackManager.getInstance().showReceiveResult(redPack, PayFinishNewActivity.this, obj.getData().getNickname(), orderNum);
                } else {
                    RedPackManager.getInstance().showReceiveResult(redPack, PayFinishNewActivity.this, PayFinishNewActivity.this.getString(R.string.nindewei_znb), orderNum);
                }
                redPack.setVisibility(View.GONE);
                break;
            case 419://查看订单是否有红包
                CheckRedResult objs = JsonUtils.fromJsonOrNull(result.toString(), CheckRedResult.class);
                // An unparsable reply or a reply without data changes nothing, so hasRedPack keeps
                // its earlier value, which is false on the first check.
                if (objs == null || objs.getData() == null) {
                } else {
                    CheckRedResult.RedCheck re = objs.getData();
                    if (re != null && re.isRed()) {
                        redPack.setVisibility(View.VISIBLE);//有红包显示红包，否则隐藏
                        redPack.setOnClickListener(new RedPackClickListener(PayFinishNewActivity.this, orderNum, redPack));
                        hasRedPack = true;
                    } else {
                        redPack.setVisibility(View.GONE);
                        hasRedPack = false;
                    }
                }
                // The red pack opens automatically only when the check just found one.
                if (hasRedPack) {
                    RedPackManager.getInstance().showRedPack(redPack, this, orderNum);
                }
                break;

            case 448://查询支付结果
                // A null reply schedules no further poll, so the page freezes in whatever state it
                // last drew.
                if (result == null) {
                    return;
                }
                String status = JsonUtils.getJsonString(result.toString(), "data", "status");
                // Any reply that reaches this point marks the deposit row as successful; only the
                // second row follows the server's status value.
                method1State = 1;
                if (PAID_STATUS.equals(status)) {    //支付成功
                    method2State = 1;
                } else if (status.contains(FAIL_STATUS)) {
                    method2State = 0;  //支付失败
                } else {  //等待支付结果
                    method2State = 2;
                }

                // While the result is pending, the UI is not redrawn, because the state is
                // unchanged and the status labels stay hidden; polling simply continues every 5
                // seconds.
                if (getPayStatus() == 2) {//支付中的状态，5秒后再查询
                    doUpdatePayStatus(5000);
                } else {
                    refreshByStatus();

                    //如果支付成功请求领取红包。
                    if (getPayStatus() == 1) {
                        afterPayRed();

                        // In group mode the broadcast total includes the deposit amount; otherwise
                        // it is just payMoney.
                        if (C.isGroup) {
                            sendPayBroadcast(String.valueOf(C.groupDepositMoney), payMoney);
                        } else {
                            sendPayBroadcast(String.valueOf(0), payMoney);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One home intent is built up front and shared by both branches.
        Intent intent = new Intent(PayFinishNewActivity.this, HomeActivity.class);

        switch (v.getId()) {
            case R.id.pay_finish_left:
                // Flags the cart order as done and broadcasts the refresh events before opening
                // the home screen.
                AppConfig.shoppingCartOrderOk = true;
                BroadcastUtils.send(getApplicationContext(), null, "shoppingcar.to.oderok");
                BroadcastUtils.send(getApplicationContext(), null, "com.home.loadDiscounts");
                AppConfig.openActivity(intent, PayFinishNewActivity.this);

                // Finishes the activity that DhbApplication reports as current, but only if the
                // reference still returns one.
                Activity activity = DhbApplication.instance.getCurrentActivity().get();
                if (activity != null) {
                    activity.finish();
                }
                break;

            case R.id.pay_finish_right:
                // For a pending or successful payment, the page finishes the current activity and
                // opens either the money account (top-up) or the home screen; on failure it only
                // finishes this page.
                if (getPayStatus() != 0) {
                    Activity current = DhbApplication.instance.getCurrentActivity().get();
                    if (current != null) {
                        current.finish();
                    }
                    if ("cz".equals(type)) {//充值结果
                        AppConfig.openActivity(new Intent(PayFinishNewActivity.this, MoneyAccountActivity.class), PayFinishNewActivity.this);
                    } else {
                        AppConfig.refreshDiscounts = true;//刷新首页优惠价
                        BroadcastUtils.send(getApplicationContext(), null, "com.home.loadDiscounts");
                        AppConfig.openActivity(intent, PayFinishNewActivity.this);
                    }
                }

                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {//不允许返回
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pay_finish);
        // Views must be bound before initView and refreshTitle touch them.
        ButterKnife.bind(this);
        initData();
        initView();
        refreshTitle();

        // The first result query runs 100 ms after the views are drawn.
        doUpdatePayStatus(100);
    }

    /**
     * 红包的微信授权回来（WXEntryActivity 带回授权 code）：领取本订单的红包，结果为 414
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The WeChat code arrives in the CODE_WX extra; a claim is sent only when both the code
        // and the order number are present.
        String code = intent.getStringExtra("CODE_WX");
        if (StringUtils.isEmpty(code) || StringUtils.isEmpty(orderNum)) {
            return;
        }
        LoadingDialog.show(this, "");
        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("orders_num", orderNum);
        params.put("code", code);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "receiveRed");
        map.put("val", JsonUtils.mapToJsonString(params));
        ZenviDexNet.doPostWithHandleError(this, C.BaseUrl, 414, map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback cancels a queued poll, and setting handler to null
        // blocks any later scheduling.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking is paired by TAG, with onPageEnd here and onPageStart in
        // onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(PayFinishNewActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(PayFinishNewActivity.this);
    }
}
