/*
 * Shows a payment screen for an order or a recharge: it fetches the pay types from the server,
 * lets the user pick one, optionally covers part or all of the amount from the stored balance, and
 * confirms. onCreate reads the arguments, onCreateView binds views, initView wires the listeners,
 * and requestPayTypes posts request 800, whose result networkSuccess passes to bindPayMethods to
 * build the list and preselect the first usable entry. On confirm, the amount is checked against
 * the chosen method's limits and the order price, optional fee dialogs are shown, and
 * submitPayment either posts a deposit payment (request 903) or hands the method to the host's
 * HomeDataLoader. When a deposit payment succeeds with another method still pending,
 * networkSuccess sets C.isGroup, and onResume, if isGroupRefresh is also set, subtracts the
 * balance from the price and reloads the screen.
 */
package com.rs.dhb.pay.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.CommonX5ClientWebViewActivity;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.adapter.PayMethodsAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.base.app.DhbApplication;
import com.rs.dhb.config.C;
import com.rs.dhb.pay.model.PayMethodsResult;
import com.rs.dhb.pay.model.PayType;
import com.rs.dhb.pay.model.PaymentMethodFree;
import com.rs.dhb.payflow.AlipayPaymentHelper;
import com.rs.dhb.payflow.PayFinishNavigator;
import com.rs.dhb.redpack.RedPackClickListener;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.tools.okhttp.domain.DomainManager;
import com.rs.dhb.tools.okhttp.response.CloudFundsAccountBalanceResp;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.view.DHBConfirmDialog;
import com.rs.dhb.view.SkinTextView;
import com.rs.dhb.web.js.HomeDataLoader;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.zenvidex.dhbplugin.view.RealHeightListView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rs.dhb.manager.Utils.DialogFactory;
import rs.dhb.manager.view.DHBDialog;

/**
 * Implements NetworkCallback so that ZenviDexNet reports back here, keyed by the request codes 800
 * (pay-type list) and 903 (deposit payment) used below.
 */
public class PayMethodChoiceFragment extends DHBFragment implements NetworkCallback {
    /**
     * Read only in onResume, and not set anywhere in this class; together with C.isGroup it makes
     * onResume reduce price by balance and rebuild the screen.
     */
    public static boolean isGroupRefresh = false;
    /**
     * Passed as the first argument of payListener.onPayMethodChosen in both places that hand a
     * chosen method to the host.
     */
    public static final int PAY_REQUEST_CODE = 600;
    /**
     * Page name for MobclickAgent; onResume and onPause pass the same value, so page start and end
     * pair up.
     */
    private static final String TAG4 = "PayMethodChoiceFragment";
    /**
     * Order or recharge amount as text, with commas stripped in onCreate, e.g. "1,234.50" becomes
     * "1234.50"; onResume may replace it with price minus balance.
     */
    private String price;
    private String orderNum;
    /**
     * Compared with PayType.CZ by isRecharge and with PayType.PAY in bindPayMethods to decide
     * whether the amount field stays editable.
     */
    private String payType;
    private boolean isRedPack;
    /**
     * Server list after bindPayMethods has reshaped it; positions match the list view rows, so
     * selectedIndex and the click position index it directly.
     */
    private List<PayMethodsResult.PayMethods> payMethods;
    /**
     * -1 means no method is selected; getSelectedMethod then returns null. Every place that moves
     * the selection first clears the selected flag of the old entry, so at most one entry is
     * flagged.
     */
    private int selectedIndex = -1;
    private PayMethodsAdapter adapter;
    /**
     * Host callback that receives the chosen method; onCreateView fills it from the activity only
     * if setPayListener has not already set it.
     */
    private HomeDataLoader payListener;
    /**
     * Fee confirmation dialog, kept so onDestroyView can dismiss it while it is still showing.
     */
    private DHBDialog dialog;
    //拼团消息
    private String groupTip;


    @BindView(R.id.rl_pay_balance)
    RelativeLayout rlPayBanlance;
    @BindView(R.id.iv_pay_balance)
    ImageView ivPayBalance;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    /**
     * 红包图片
     */
    @BindView(R.id.red_pack)
    ImageView ivRedPack;
    /**
     * 使用红包整体
     */
    @BindView(R.id.ll_red_pack)
    LinearLayout llRedPack;
    @BindView(R.id.tv_client)
    TextView moneyTv;
    @BindView(R.id.edt_client)
    EditText moneyV;
    /**
     * 应付金额
     */
    @BindView(R.id.pay_order_sd_pay)
    TextView needPayV;
    @BindView(R.id.pay_order_id_l1)
    LinearLayout mPayOrderIdL1;
    @BindView(R.id.pay_order_id_l)
    LinearLayout payOrderLayout;
    /**
     * 订单号
     */
    @BindView(R.id.pay_order_id)
    TextView orderIdV;
    /**
     * 支付说明
     */
    @BindView(R.id.pay_choise_desc)
    TextView payDescV;
    /**
     * 确认支付按钮
     */
    @BindView(R.id.pay_confirm)
    SkinTextView payConfirmV;
    /**
     * 支付列表
     */
    @BindView(R.id.addorder_pay_method)
    RealHeightListView mlvPayMethod;
    @BindView(R.id.money_tips_btn)
    ImageView moneyTipsBtn;

    /**
     * 余额即预存款
     */
    private String balance = "0";

    @BindView(R.id.ll_pay_money)
    LinearLayout llPayMoney;


    @BindView(R.id.pay_choise_balance)
    TextView mPayChoiceBalance;

    @BindView(R.id.ll_shold_pay)
    LinearLayout mLlShouldPay;

    @BindView(R.id.rl_group_tip)
    RelativeLayout rlGroupTip;
    @BindView(R.id.tv_group_tip)
    TextView tvGroupTip;


    //买货订单未支付订单数
    private String unPayOrderCount;
    //合单支付标识
    private boolean isCombined = false;

    @BindView(R.id.pay_order_unPayOrderCount)
    TextView unPayOrderCountTv;
    @BindView(R.id.tv_pay_method_money)
    TextView tvPayMethodMoney;
    @BindView(R.id.tv_pay_balance_money)
    TextView tvPayBalanceMoney;
    @BindView(R.id.line_pay_balance)
    RelativeLayout linePayBanlance;
    @BindView(R.id.line_pay_info)
    RelativeLayout linePayinfo;
    @BindView(R.id.rl_pay_info)
    RelativeLayout rlPayinfo;

    /**
     * True shows the order-id row and centres the should-pay row; false hides that row and may
     * show the unpaid-order count instead.
     */
    private boolean isOrderSubmit = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; without them every field keeps its default, and in
        // payment mode initView then returns early because price is empty.
        Bundle data = getArguments();
        if (data != null) {
            price = data.getString("price");
            orderNum = data.getString("orderNum");
            payType = data.getString("type");
            isRedPack = data.getBoolean("isRed");
            isOrderSubmit = data.getBoolean("isOrderSubmit");
            unPayOrderCount = data.getString("unPayOrderCount");

            // groupTip is built only when groupBuyTip is present, differs from R.string.wu_ote and
            // orders_type equals R.string.tuangou_q1r; initView shows it in rlGroupTip.
            if (data.getString("groupBuyTip") != null && !getString(R.string.wu_ote).equals(data.getString("groupBuyTip"))) {
                if (getString(R.string.tuangou_q1r).equals(data.getString("orders_type"))) {
                    groupTip = getString(R.string.qingzai_t88) + data.getString("groupBuyTip") + getString(R.string.fahuoqian_sm7);
                }
            }
            if (price != null && !"".equals(price)) {
                // Commas are removed so the later Double, BigDecimal and NumberFormatUtils calls
                // get plain digits, e.g. "1,200.00" becomes "1200.00".
                price = price.replace(",", "");
            }
            //如果未支付订单数不为空，则该订单为合单支付
            if (unPayOrderCount != null && !"".equals(unPayOrderCount)) {
                // isCombined is sent as is_combined "T" or "F" in submitDepositPay.
                isCombined = true;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
        savedInstanceState) {
        View view = inflater.inflate(R.layout.fgm_choise_pay_method, null);

        ButterKnife.bind(this, view);

        // A copy that the system restores takes its pay listener back from the host, which sets
        // it only on a fresh one.
        if (payListener == null) {
            // The cast throws ClassCastException if the hosting activity does not implement
            // HomeDataLoader.
            payListener = (HomeDataLoader) getActivity2();
        }

        initView();

        // Cleared each time the view is built; networkSuccess sets it after a deposit payment that
        // still has a pending method, and onResume reads it.
        C.isGroup = false;
        // Paired with the single unregisterReceiver call in onDestroyView; the refresh path in
        // onResume registers the same receiver again.
        getActivity2().registerReceiver(redPackReceiver, new IntentFilter("red_pack_local_broad_cast"));
        // Shows a loading dialog and posts request 800; networkSuccess binds the result.
        requestPayTypes();
        return view;
    }

    /**
     * Hides the red-pack row when the "red_pack_local_broad_cast" action arrives.
     */
    private BroadcastReceiver redPackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("red_pack_local_broad_cast")) {
                llRedPack.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sets visibility and texts from the fields and attaches every listener. It runs again from
     * onResume after price changes, and on that run the balance checkbox may still be selected,
     * which is why the payment branch clears it.
     */
    private void initView() {

        if (isOrderSubmit) {
            mPayOrderIdL1.setVisibility(View.VISIBLE);

            mLlShouldPay.setGravity(Gravity.CENTER);
        } else {
            mPayOrderIdL1.setVisibility(View.GONE);
            mLlShouldPay.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Needs unPayOrderCount to parse as an int when it is not empty; newInstanceSimple
            // passes "", which skips this block. A positive count swaps the editable field for
            // fixed text showing price.
            if (!"".equals(unPayOrderCount) && Integer.parseInt(unPayOrderCount) > 0) {
                unPayOrderCountTv.setVisibility(View.VISIBLE);
                unPayOrderCountTv.setText(String.format(getString(R.string.order_un_pay_count), unPayOrderCount));
                moneyV.setVisibility(View.GONE);
                moneyTv.setVisibility(View.VISIBLE);

                moneyTv.setText(price);
            }
        }

        if (groupTip != null) {
            rlGroupTip.setVisibility(View.VISIBLE);
            tvGroupTip.setText(groupTip);
        }
        if (isRedPack) {
            llRedPack.setVisibility(View.VISIBLE);
            llRedPack.setOnClickListener(new RedPackClickListener(getActivity2(), orderNum, ivRedPack));
        } else {
            llRedPack.setVisibility(View.GONE);
        }

        // A recharge hides the order and balance rows and leaves the amount field empty for the
        // user to type into.
        if (isRecharge()) {
            payDescV.setText(getString(R.string.bencichongzhi_i84));
            payOrderLayout.setVisibility(View.GONE);
            linePayinfo.setVisibility(View.GONE);
            rlPayinfo.setVisibility(View.GONE);
            linePayBanlance.setVisibility(View.GONE);
        } else {
            // In payment mode an empty price returns here, before any listener below is attached.
            if (StringUtils.isEmpty(price)) {
                return;
            }
            moneyV.setText(price);
            // Puts the caret after the prefilled amount.
            moneyV.setSelection(price.length());

            needPayV.setText(price);
            payOrderLayout.setVisibility(View.VISIBLE);
            linePayinfo.setVisibility(View.VISIBLE);
            rlPayinfo.setVisibility(View.VISIBLE);
            linePayBanlance.setVisibility(View.VISIBLE);
            orderIdV.setText(orderNum);
            payDescV.setText(getString(R.string.bencizhifu_y3p));
            payConfirmV.setText(getString(R.string.querenzhi_oea) + price);

            // On a rerun from onResume the balance toggle is switched off and the field refilled
            // with the new price, because the earlier split no longer matches.
            if (ivPayBalance.isSelected()) {
                ivPayBalance.setSelected(false);
                moneyV.setFocusable(true);
                moneyV.setOnClickListener(null);
                moneyV.setText(price);
            }
        }


        // Checks run in this order: method limits, a non-zero amount, the cap against price (or
        // price minus balance), a selected method, then an optional fee dialog before
        // confirmPayment.
        payConfirmV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed amount, which can differ from price after manual edits or after the
                // balance toggle filled in the remainder.
                String payMoney = moneyV.getText().toString();

                if (getSelectedMethod() != null) {
                    //校验金额限制
                    if (checkAmountLimit(getSelectedMethod(), payMoney)) {
                        return;
                    }
                }

                // Only a non-empty, non-"." and non-zero amount reaches the payment path; "0.00",
                // left after the balance covers everything, falls to the balance-only branch
                // below.
                if (!StringUtils.isEmpty(payMoney) && !".".equals(payMoney) && Double.valueOf(payMoney) != 0) {
                    // Without the balance the amount may not exceed price as judged by
                    // isAmountExceeding.
                    if (!StringUtils.isEmpty(price) && NumberFormatUtils.isAmountExceeding(payMoney, price) && !ivPayBalance.isSelected()) {
                        ToastUtil.show(getContext(), getString(R.string.dayuding_iaz));
                    } else if (!StringUtils.isEmpty(price) &&
                        NumberFormatUtils.subtractToDecimal(price, balance).compareTo(new BigDecimal(payMoney)) < 0 && ivPayBalance.isSelected()) {
                        ToastUtil.show(getContext(), getString(R.string.dayuding_iaz));
                    } else if (selectedIndex == -1) {
                        ToastUtil.show(getContext(), getString(R.string.qingxuanze_eqo));
                    } else {

                        // Methods that PaymentMethodFree.isOpenZhongjinPayMethodFee accepts first
                        // show the fee dialog, whose positive button calls confirmPayment.
                        if (PaymentMethodFree.isOpenZhongjinPayMethodFee(getSelectedMethod())) {
                            showFeeConfirmDialog(payMoney, getSelectedMethod());
                        } else {
                            confirmPayment();
                        }
                    }
                } else {
                    // Empty or zero amount: if the balance is selected but its amount is zero, or
                    // the balance is not selected, the user is asked for an amount; only a
                    // selected balance with a non-zero amount pays by deposit. Example: price 50,
                    // balance 80, so the field shows "0.00", the balance amount "50.00", and
                    // submitDepositPay("50.00") runs.
                    if ((tvPayBalanceMoney.getText() == null || tvPayBalanceMoney.getText().equals("") || Double.valueOf(tvPayBalanceMoney.getText().toString()) == 0) && ivPayBalance.isSelected()) {
                        ToastUtil.show(getContext(), getString(R.string.qingshuru_j30));
                    }
                    if (!ivPayBalance.isSelected()) {
                        ToastUtil.show(getContext(), getString(R.string.qingshuru_j30));
                    }
                    if (ivPayBalance.isSelected() && tvPayBalanceMoney.getText() != null && !tvPayBalanceMoney.getText().equals("") && Double.valueOf(tvPayBalanceMoney.getText().toString()) != 0) {
                        submitDepositPay(tvPayBalanceMoney.getText().toString());
                    }
                }
            }
        });

        mlvPayMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Group header rows carry HEAD_TYPE_VALUE and are not selectable.
                if (i != -1) {
                    if (payMethods != null && PayMethodsAdapter.HEAD_TYPE_VALUE.equals(payMethods.get(i).getPaytype_value())) {
                        return;
                    }
                }

                // When the balance covers the whole amount (field at 0 with the balance selected),
                // picking a method is refused with a toast.
                if (moneyV.getText() != null && !"".equals(moneyV.getText().toString()) && !".".equals(moneyV.getText().toString()) && Double.valueOf(moneyV.getText().toString()) == 0 && ivPayBalance.isSelected()) {
                    ToastUtil.show(getActivity2(), getString(R.string.yuezhi_zmc));
                    return;
                }

                // Whether the row view is enabled decides the outcome: enabled rows take the
                // selection, disabled rows only explain why, based on paytype, paytype_value,
                // is_manager and is_client.
                if (view.isEnabled()) {
                    if (selectedIndex != -1) {
                        // The old entry's flag is cleared before the new one is set, so the
                        // adapter draws a single selection.
                        getSelectedMethod().setSelected(false);
                    }
                    final PayMethodsResult.PayMethods payMethod = payMethods.get(i);
                    payMethod.setSelected(true);
                    selectedIndex = i;
                    adapter.notifyDataSetChanged();
                } else {

                    final PayMethodsResult.PayMethods payMethod = payMethods.get(i);
                    if (payMethod.getPaytype().equals(getString(R.string.baitiaozhifu_jkv))) {
                        ToastUtil.show(getActivity2(), getString(R.string.baitiaozhi_dw6));
                    } else {
                        if (!payMethod.getPaytype_value().equals("Zhongjin")) {
                            if ("F".equals(payMethod.getIs_manager())) {
                                ToastUtil.show(getContext(), getString(R.string.nindegong_q61));
                            } else if ("F".equals(payMethod.getIs_client())) {
                                ToastUtil.show(getContext(), getString(R.string.qingdao_dyt));
                            }
                        }
                    }
                }
            }
        });

        ivPayBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An exact string compare with "0", the initial value and the value onResume sets
                // after a deposit payment.
                if ("0".equals(balance)) {
                    ToastUtil.show(getContext(), getString(R.string.yuebu_zti));
                    return;
                }

                // Blocks the toggle when isBalanceUnavailable is true; see that method for when
                // this happens.
                if (isBalanceUnavailable()) {
                    ToastUtil.show(getContext(), getString(R.string.yuebu_zti1));
                    return;
                }

                // The state is flipped first, so the branches below act on the new state.
                ivPayBalance.setSelected(!ivPayBalance.isSelected());
                // bal is price minus balance and decides between a partial and a full balance
                // payment.
                double bal = NumberFormatUtils.subtractAsDouble(price, balance);
                if (ivPayBalance.isSelected()) {
                    //余额不足以支付全部，剩余金额仍可输入
                    if (bal > 0) {
                        moneyV.setFocusableInTouchMode(true);
                        moneyV.setFocusable(true);
                        moneyV.setOnClickListener(null);
                        setMoneyText(NumberFormatUtils.formatDecimal(bal, 2));

                        tvPayBalanceMoney.setText(balance);
                        tvPayMethodMoney.setText(NumberFormatUtils.formatDecimal(bal, 2));

                        payConfirmV.setText(getString(R.string.querenzhi_oea) + NumberFormatUtils.formatDecimal(bal, 2));
                    } else {
                        //余额足够支付全部金额，禁止输入并取消支付方式的选择
                        setMoneyText("0.00");
                        // Full case: price 50 and balance 80 give bal -30; the field is locked at
                        // "0.00" and a click on it only shows a toast.
                        moneyV.setFocusableInTouchMode(false);
                        moneyV.setFocusable(false);
                        moneyV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ToastUtil.show(getActivity2(), getString(R.string.yuezhi_zmc));
                            }
                        });

                        // The whole price is shown as the balance part, not the larger balance.
                        tvPayBalanceMoney.setText(NumberFormatUtils.formatDecimal(price, 2));

                        tvPayMethodMoney.setText("0.00");

                        payConfirmV.setText(getString(R.string.querenzhi_yjt));

                        // No method is needed when the balance pays everything, so the selection
                        // is cleared and the list redrawn.
                        if (selectedIndex != -1) {
                            getSelectedMethod().setSelected(false);
                        }
                        selectedIndex = -1;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Unchecking restores an editable field holding the full price; the two amount
                    // labels keep their last values, but confirm ignores them while the balance is
                    // unselected.
                    moneyV.setFocusableInTouchMode(true);
                    moneyV.setFocusable(true);
                    moneyV.setOnClickListener(null);

                    setMoneyText(price);
                }
            }
        });

        moneyV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local shadows the price field; only the button label is derived from it,
                // and the field keeps the order amount.
                String price = s.toString();
                // Empty or "." counts as "0" for the label only; the typed text is not changed.
                if ("".equals(price) || price == null || ".".equals(price)) {
                    price = "0";
                }
                // Keeps at most two decimals: "12.3456" has its dot at 2 and length 7, 7 - 2 = 5 >
                // 3, so index 5 onward is deleted, leaving "12.34". Text starting with "." has
                // indexOf 0 and is not trimmed.
                if (price.indexOf(".") > 0) {
                    if (price.length() - price.indexOf(".") > 3) {
                        // Deleting from the Editable calls this watcher again with the shorter
                        // text, which then passes the check.
                        s.delete(price.indexOf(".") + 3, price.length());
                        price = s.toString();
                    }
                }
                // The button label uses the recharge prefix or the payment prefix followed by the
                // amount formatted to two places.
                if (isRecharge()) {
                    payConfirmV.setText(getString(R.string.querenchong_lqy) + NumberFormatUtils.formatDecimal(price, 2));
                } else {
                    payConfirmV.setText(getString(R.string.querenzhi_oea) + NumberFormatUtils.formatDecimal(price, 2));
                }
            }
        });


        // Shows a fixed explanation of the payable amount; both buttons just dismiss it.
        moneyTipsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFactory.createSingleButtonDialog(getActivity2(), "应付金额说明",
                        "因可能存在后端数据已变更，但前端暂未同步更新，导致订单提交前后金额出现差异等不确定情况，以最终显示订单金额为准。如有疑问，请立即联系供货商。",
                        new DHBDialog.DialogClickListener() {
                            @Override
                            public void onNegativeClick(DHBDialog dialog, View v, Object data) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(DHBDialog dialog, View v, Object data) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * True when NumberFormatUtils.isBalanceSufficient(balance, price) and isPartialPaymentAllowed
     * both hold; any exception from them yields false, so the toggle goes ahead.
     */
    private boolean isBalanceUnavailable() {
        try {
            return NumberFormatUtils.isBalanceSufficient(balance, price) && isPartialPaymentAllowed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 同时设置输入框和金额文本
     */
    private void setMoneyText(String money) {
        // Both views get the same text because initView shows either the editable moneyV or the
        // fixed moneyTv.
        moneyV.setText(money);
        moneyTv.setText(money);
    }

    /**
     * 校验金额限制，返回true表示未通过
     *
     * @param payMethod
     * @param paymentMomey
     */
    private boolean checkAmountLimit(PayMethodsResult.PayMethods payMethod, String paymentMomey) {

        // Checks the minimum first, then the maximum; each check applies only when both the limit
        // and the amount pass StringUtils.isNumeric. Example: min "10" and amount "5" shows the
        // dialog and returns true; no limits returns false.
        boolean result = false;

        //支付金额最小值限制
        if (StringUtils.isNumeric(payMethod.getMin()) &&
            StringUtils.isNumeric(paymentMomey) &&
            Double.valueOf(paymentMomey) < Double.valueOf(payMethod.getMin())) {
            String message = getString(R.string.fukuanjin_tj4) + payMethod.getMin() + getString(R.string.yuanxian_pfx) + payMethod.getPaytype() + getString(R.string.qingnin_q27);
            DHBDialog dialog = DialogFactory.createConfirmDialog(getContext(), null, message);
            dialog.show();

            return true;
        }

        //支付金额最大值限制
        if (StringUtils.isNumeric(payMethod.getMax()) &&
            StringUtils.isNumeric(paymentMomey) &&
            Double.valueOf(paymentMomey) > Double.valueOf(payMethod.getMax())) {
            String message = getString(R.string.fukuanjin_q94) + payMethod.getMax() + getString(R.string.yuanxian_pfx) + payMethod.getPaytype() + getString(R.string.qingnin_q27);
            DHBDialog dialog = DialogFactory.createConfirmDialog(getContext(), null, message);
            dialog.show();

            return true;
        }


        return result;
    }

    /**
     * Null when nothing is selected or the list has not loaded yet.
     */
    private PayMethodsResult.PayMethods getSelectedMethod() {
        if (selectedIndex != -1 && payMethods != null) {
            return payMethods.get(selectedIndex);
        }
        return null;
    }

    /**
     * Lets the host trigger the same checks as a tap; payConfirmV is null until onCreateView has
     * bound the views.
     */
    public void clickConfirm() {
        if (payConfirmV != null) {
            payConfirmV.performClick();
        }
    }

    /**
     * @param unPayCount
     * @param isOrderSubmit
     * @param priceParam
     * @param orderNumParam
     * @param typeParam
     * @param isRedParam
     * @param redDescrible
     * @param groupBuyTip
     */
    public static PayMethodChoiceFragment newInstance(String unPayCount, boolean isOrderSubmit, String priceParam,
                                                      String orderNumParam, String typeParam, boolean isRedParam,
                                                      String redDescrible, String groupBuyTip, String orderType) {
        // These keys must match the ones onCreate reads; unPayCount decides combined payment.
        Bundle arguments = new Bundle();
        arguments.putString("price", priceParam);
        arguments.putString("orderNum", orderNumParam);
        arguments.putString("unPayOrderCount", unPayCount);
        arguments.putString("type", typeParam);
        arguments.putBoolean("isRed", isRedParam);
        arguments.putBoolean("isOrderSubmit", isOrderSubmit);
        arguments.putString("redDescrible", redDescrible);
        arguments.putString("groupBuyTip", groupBuyTip);
        arguments.putString("orders_type", orderType);

        PayMethodChoiceFragment fragment = new PayMethodChoiceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static PayMethodChoiceFragment newInstanceSimple(boolean isOrderSubmit, String priceParam,
                                                            String orderNumParam, String typeParam,
                                                            boolean isRedParam, String redDescrible,
                                                            String groupBuyTip, String orderType) {
        // Passes "" as the unpaid count, so isCombined stays false and initView skips the count
        // branch.
        return newInstance("", isOrderSubmit, priceParam, orderNumParam, typeParam, isRedParam, redDescrible, groupBuyTip, orderType);
    }


    /**
     * The entry whose paytype_value is "Deposit"; it is taken out of the list and offered as the
     * balance row instead.
     */
    private PayMethodsResult.PayMethods depositMethod;


    /**
     * Returns true only when appConfig and its order_set exist and partial_payment equals "F";
     * bindPayMethods then locks the amount for order payments.
     */
    private boolean isPartialPaymentAllowed() {
        return DhbApplication.appConfig != null && DhbApplication.appConfig.getOrder_set() != null && "F".equals(DhbApplication.appConfig.getOrder_set().getPartial_payment());
    }

    /**
     * True when payType equals the name of PayType.CZ.
     */
    private boolean isRecharge() {
        return PayType.CZ.getName().equals(payType);
    }


    /**
     * 绑定支付方式列表
     *
     * @param payMethodsData
     */
    private void bindPayMethods(PayMethodsResult.PayMethodsData payMethodsData) {
        // Expects non-null data with a non-null paytype list; the list is reshaped in place and
        // then handed to the adapter.
        payMethods = payMethodsData.getPaytype();

        // The stored balance becomes a two-decimal string and is also shown in tvBalance.
        balance = NumberFormatUtils.formatDecimal(payMethodsData.getMoney(), 2);
        tvBalance.setText(balance);

        // Each entry gets an icon by paytype_value, with a fallback icon for unknown values; the
        // switch needs every paytype_value to be non-null. Two cases pick a greyed icon unless
        // both is_manager and is_client are "T".
        int resId = 0;
        for (PayMethodsResult.PayMethods payMethod : payMethods) {
            switch (payMethod.getPaytype_value()) {
                case "Zhongjin":
                    resId = "T".equals(payMethod.getIs_manager()) && "T".equals(payMethod.getIs_client()) ? R.drawable.dhb_icon_ylkj : R.drawable.pay_icon_ylkj_disabled;
                    break;
                case "Quick":
                    resId = R.drawable.quickpay;
                    break;
                case "Micro":
                    resId = "T".equals(payMethod.getIs_manager()) && "T".equals(payMethod.getIs_client()) ? R.drawable.wechatpay : R.drawable.wechatpay1;
                    break;
                case "Alipay":
                case "Alipay_Transfer":
                case "Zhongjin_Alipay":
                case "Zhongjin_Alipay_H5":
                    resId = R.drawable.alipay;
                    break;
                case "Zhongjin_Micro":
                case "Quick_Micro":
                case "Zhongjin_Micro_Mini_Program":
                    resId = R.drawable.wechatpay;
                    break;
                case "Zhongjin_Micro_Other":
                    resId = R.drawable.pay_icon_wxdf;
                    // Flagged here so the hide pass below takes it out of the list.
                    payMethod.setNeed_gone(true);
                    break;
                case "Delivery":
                    resId = R.drawable.realpay;
                    break;
                case "Deposit":
                    depositMethod = payMethod; //预存款结算
                    break;
                case "Offline":
                    resId = R.drawable.zzzf;
                    break;
                case "MyBank":
                    resId = R.drawable.pay_icon_zzzf;
                    break;
                case "MYBANK_BALANCE":
                    resId = R.drawable.pay_icon_yzjyezf;
                    break;
                case "WECHAT_B2B_DIRECT":
                    resId = R.drawable.pay_icon_wxb2bzf;
                    break;
                case "Zhongjin_Account_Bank_Transfer":
                    resId = R.drawable.lzsb;
                    break;
                case "Mybank_Cloud":
                    resId = R.drawable.pay_icon_yzj;
                    break;
                case "Mse":
                    resId = R.drawable.pay_icon_wqf;
                    break;
                case "HHT":
                    resId = R.drawable.me_gylzf;
                    break;
                case "YW_PAY":
                    resId = R.drawable.pay_icon_ysf;
                    break;
                case "TPPAY_MINI_PAY_WECHAT":
                case "TPPAY_MINI_PAY_ALIPAY":
                    resId = R.drawable.pay_icon_tqf;
                    break;
                default:
                    resId = R.drawable.yczf;
            }
            payMethod.setImgIcon(resId);
        }
        // The deposit entry leaves the list before the hide pass and before the balance row's
        // visibility is set.
        removeDepositMethod(payMethods);
        //移除需要隐藏的支付方式
        int size = payMethods.size();
        // Entries flagged need_gone are removed in place; size is decremented with each removal so
        // the bound stays within the list.
        for (int idx = 0; idx < size; idx++) {
            PayMethodsResult.PayMethods payMethod = payMethods.get(idx);
            if (payMethod.isNeed_gone()) {
                payMethods.remove(payMethod);
                --size;
            }
        }

        //中金微信和中金支付宝移到列表末尾，并在前面加一个分组标题
        List<PayMethodsResult.PayMethods> payMethodsTemp = new ArrayList<>();
        // An iterator allows removal during the traversal; the moved entries keep their relative
        // order.
        Iterator<PayMethodsResult.PayMethods> iterator = payMethods.iterator();
        while (iterator.hasNext()) {
            PayMethodsResult.PayMethods payMethod = iterator.next();
            if (payMethod != null && (
                "Zhongjin_Micro".equals(payMethod.getPaytype_value())
                    || "Zhongjin_Alipay".equals(payMethod.getPaytype_value()))
            ) {
                payMethodsTemp.add(payMethod);
                iterator.remove();
            }
        }

        // The header is added only when something was moved, e.g. [A, Zhongjin_Micro, B] becomes
        // [A, B, header, Zhongjin_Micro]. The header has only paytype_value set, which is what the
        // click handler checks.
        if (payMethodsTemp.size() > 0) {
            PayMethodsResult.PayMethods headPayMethod = new PayMethodsResult.PayMethods();
            headPayMethod.setPaytype_value(PayMethodsAdapter.HEAD_TYPE_VALUE);
            payMethods.add(headPayMethod);

            payMethods.addAll(payMethodsTemp);
        }

        //部分付款设置为F且为订单支付时，金额不可修改
        if (isPartialPaymentAllowed() && PayType.PAY.getName().equals(payType)) {
            setMoneyEditable(false);
        } else {
            setMoneyEditable(true);
        }


        // The adapter is built after the list reaches its final shape, so row positions equal list
        // indices.
        adapter = new PayMethodsAdapter(getContext(), payMethods);

        // A balance tap on a row opens the recharge page built by openRechargeWeb.
        adapter.setOnBalanceClickListener(new PayMethodsAdapter.OnBalanceClickListener() {
            @Override
            public void onBalanceClick(PayMethodsResult.PayMethods payMethod, CloudFundsAccountBalanceResp resp) {
                openRechargeWeb(payMethod, resp);
            }
        });


        //默认选中
        selectFirstAvailable();


        // selectFirstAvailable ran just before this; the adapter object already existed, so its
        // notifyDataSetChanged call was valid.
        mlvPayMethod.setAdapter(adapter);
    }

    /**
     * Called before onCreateView, this stops the activity fallback there from overriding the
     * listener.
     */
    public void setPayListener(HomeDataLoader listener) {
        payListener = listener;
    }

    /**
     * 选中第一个可用的
     */
    private void selectFirstAvailable() {
        // Picks the first entry whose is_manager and is_client are both "T"; header rows have
        // neither set and are skipped, and if none qualifies the selection stays unchanged.
        for (int i = 0; i < payMethods.size(); i++) {
            PayMethodsResult.PayMethods payMethod = payMethods.get(i);
            if ("T".equals(payMethod.getIs_manager()) && "T".equals(payMethod.getIs_client())) {
                if (selectedIndex != -1) {
                    getSelectedMethod().setSelected(false);
                }
                payMethods.get(i).setSelected(true);
                selectedIndex = i;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Disabling also removes focus in both touch and non-touch modes, so the field cannot be
     * edited by any route.
     */
    private void setMoneyEditable(boolean editable) {
        //处理输入框是否可编辑
        moneyV.setEnabled(editable);
        moneyV.setFocusableInTouchMode(editable);
        moneyV.setFocusable(editable);
    }


    /**
     * The balance row is shown only when a deposit entry exists and this is not a recharge.
     */
    private void removeDepositMethod(List<PayMethodsResult.PayMethods> methods) {
        if (depositMethod != null) {
            methods.remove(depositMethod);
        }

        if (depositMethod == null || isRecharge()) {
            rlPayBanlance.setVisibility(View.GONE);
        } else {
            rlPayBanlance.setVisibility(View.VISIBLE);
        }
    }

    private PayMethodsResult.PayMethods createBaitiaoMethod() {
        PayMethodsResult.PayMethods payMethods = new PayMethodsResult.PayMethods();
        payMethods.setPaytype(getString(R.string.baitiaozhifu_jkv));
        payMethods.setPaytype_value("Baitiao");
        payMethods.setIs_recom("F");
        payMethods.setIs_manager("F");
        payMethods.setIs_client("F");
        payMethods.setMoney("0");
        payMethods.setImgIcon(R.drawable.baitiao);
        return payMethods;
    }

    //---网络请求---

    @Override
    public void networkException(int what, Object tag, Exception e) {
        // Exceptions are forwarded to CallbackUtils.notifyNetworkFailure.
        CallbackUtils.notifyNetworkFailure(this, what, tag, e);
    }

    @Override
    public void networkFailure(int what, Object tagx) {
        // Only a failed deposit payment (903) shows a toast; getContext is checked because the
        // callback can arrive after the fragment is detached.
        if (what == 903) {
            if (getContext() != null) {
                ToastUtil.show(getContext(), getString(R.string.yucunkuan_dom));
            }
        }

    }

    private PayMethodsResult.PayMethods pendingMethod; //预存款支付成功后若还要完成其它支付就记录

    @Override
    public void networkSuccess(int what, Object tagx) {
        // A response that JsonUtils cannot parse gives null and is ignored.
        if (what == 800) {
            PayMethodsResult payMethodsResult = JsonUtils.fromJsonOrNull(tagx.toString(), PayMethodsResult.class);
            if (payMethodsResult != null) {
                PayMethodsResult.PayMethodsData payMethodsData = payMethodsResult.getData();
                bindPayMethods(payMethodsData);
                // Passing false always reloads the balance of the MYBANK_BALANCE entry after
                // binding.
                loadBalanceIfNeeded(false);
            }
        } else if (what == 903) {
            // Null here means the deposit covered everything, so the finish screen opens with the
            // order number and price and the activity closes; otherwise the host continues with
            // the pending method and C.isGroup is set for onResume.
            if (pendingMethod == null) {
                //预存款支付成功
                PayFinishNavigator.INSTANCE.openDepositPayFinish(getActivity2(), orderNum, price); //本次支付应付
                getActivity2().finish();
            } else {
                //预存款支付成功，交给支付监听继续用所选方式支付
                payListener.onPayMethodChosen(PAY_REQUEST_CODE, selectedIndex, pendingMethod);
                //已用预存款支付，做标志
                C.isGroup = true;
                C.groupDepositMoney = balance;
            }
        }
    }

    @Override
    public void permissionDenied(JSONObject jsonObject, int what, String type, String method) {
        // Permission errors are forwarded to CallbackUtils.handlePermissionDenied.
        CallbackUtils.handlePermissionDenied(this, jsonObject, what, type, method);
    }

    /**
     * 请求支付方式列表
     */
    private void requestPayTypes() {
        // is_recharge is "T" or "F" from isRecharge; orders_num is sent only when an order number
        // exists.
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("is_recharge", isRecharge() ? "T" : "F");
        if (!StringUtils.isEmpty(orderNum)) {
            params.put("orders_num", orderNum);
        }
        params.put("from", "app_client");

        Map<String, String> sendData = new HashMap<>();
        sendData.put("c", "DingHuo");
        sendData.put("a", "paytypeList");
        sendData.put("val", JsonUtils.mapToJsonString(params));

        // The response comes back to networkSuccess, networkFailure or networkException with what
        // = 800.
        ZenviDexNet.doPostWithHandleError(this, url, 800, sendData);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG4);
        // Cleared so a method left from an earlier submit cannot make a later 903 success continue
        // with the wrong method.
        pendingMethod = null;
        if (PayMethodChoiceFragment.isGroupRefresh) {
            if (StringUtils.isNotEmpty(price) && C.isGroup) {
                //扣除已用预存款支付的金额
                price = CommonUtil.roundPriceBySystem(NumberFormatUtils.subtractAsDouble(price, balance));
                balance = "0";
                initView();
                getActivity2().registerReceiver(redPackReceiver, new IntentFilter("red_pack_local_broad_cast"));
                requestPayTypes();
            }
        }
        // Passing true skips the balance reload when no method is selected.
        loadBalanceIfNeeded(true);
    }

    /**
     * 进入或返回支付界面时重新加载余额
     *
     * @param isAutoSelectFirst
     */
    private void loadBalanceIfNeeded(boolean isAutoSelectFirst) {
        // Loads unless called with true while nothing is selected: onResume with no selection
        // skips it, and networkSuccess passes false, so it always loads there.
        boolean isLoadBalance = !(isAutoSelectFirst && getSelectedMethod() == null);
        if (isLoadBalance) {
            loadMybankBalance();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started, using the same TAG4.
        MobclickAgent.onPageEnd(TAG4);
    }

    @Override
    public void onDestroyView() {
        //释放广播接收器
        getActivity2().unregisterReceiver(redPackReceiver);
        // Only the fee dialog stored in the field is dismissed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }


    /**
     * Returns without action when no method is selected.
     */
    private void submitPayment() {

        if (getSelectedMethod() == null) {
            return;
        }

        // Recorded before branching so that a 903 success knows another method still has to be
        // paid.
        pendingMethod = getSelectedMethod();
        //这里传递出去的不是当前页面申请预存款的金额而是支付金额输入框中的金额
        pendingMethod.setShouldPay(moneyV.getText().toString());

        //用预存款扣即余额按钮有勾选，且在余额有一定量时
        if (ivPayBalance.isSelected() && tvPayBalanceMoney.getText() != null && !tvPayBalanceMoney.getText().equals("")
            && Double.valueOf(tvPayBalanceMoney.getText().toString()) != 0) {
            // The balance part shown in the label is sent, not the amount typed in the field.
            String depositPayAmount = tvPayBalanceMoney.getText().toString();
            //请求预存款支付
            submitDepositPay(depositPayAmount);
        } else {
            // Without a balance part the host receives the method at once.
            payListener.onPayMethodChosen(PAY_REQUEST_CODE, selectedIndex, pendingMethod);
        }
    }

    /**
     * 提交预存款支付
     */
    private void submitDepositPay(String amount) {
        // Shows a loading dialog; the result arrives in networkSuccess or networkFailure with what
        // = 903.
        LoadingDialog.show(getContext(), getString(R.string.jiazaizhong_kh6));

        String url = C.BaseUrl;
        Map<String, Object> params = new HashMap<>();
        params.put("skey", AppConfig.skey);
        params.put("orders_num", orderNum);
        params.put("amount", amount);
        // Combined payment is marked when the fragment was created with a non-empty unpaid-order
        // count.
        params.put("is_combined", isCombined ? "T" : "F");
        params.put("source_device", "android");

        Map<String, String> sendData = new HashMap<>();
        sendData.put("c", "DingHuo");
        sendData.put("a", "depositPay");
        sendData.put("val", JsonUtils.mapToJsonString(params));

        ZenviDexNet.doPostWithHandleError(this, url, 903, sendData);
    }


    /**
     * 显示手续费确认弹框
     */
    private void showFeeConfirmDialog(String paymentMoney, PayMethodsResult.PayMethods payMethodsDatum) {
        // Does nothing for a null method.
        if (payMethodsDatum == null) {
            return;
        }
        ViewGroup feetip = (ViewGroup) getActivity2().getLayoutInflater().inflate(R.layout.layout_payment_fee_tip_context, null);
        TextView tv_payorder_num = feetip.findViewById(R.id.pay_order_num);
        TextView tv_paymentfee = feetip.findViewById(R.id.payment_fee);
        TextView tv_payment_amount = feetip.findViewById(R.id.payment_amount);

        // Order number, fee and total on the dialog all come from
        // PaymentMethodFree.getPaymentMethodFee for this amount and method.
        PaymentMethodFree paymentMethodFree = PaymentMethodFree.getPaymentMethodFee(paymentMoney, payMethodsDatum);
        tv_payorder_num.setText(paymentMethodFree.getPayOrderNumValue());
        tv_paymentfee.setText(paymentMethodFree.getPaymentFeeValue());
        tv_payment_amount.setText(paymentMethodFree.getPaymentFeeAmountValue());

        // The positive button calls confirmPayment, which may show the service-fee dialog as a
        // second step.
        dialog = DialogFactory.createGroupDialog(getActivity2(), new DHBDialog.DialogClickListener() {
            @Override
            public void onNegativeClick(DHBDialog dialog, View v, Object data) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DHBDialog dialog, View v, Object data) {
                confirmPayment();
                dialog.dismiss();
            }
        }, "确认支付金额", feetip);
        dialog.show();
    }

    private void confirmPayment() {
        // Only methods whose is_service_fee is "T" show the fee dialog; the others submit
        // directly.
        if (getSelectedMethod() != null && "T".equals(getSelectedMethod().getIs_service_fee())) {
            double servicePrice;
            double amount;
            // A "+" service_do adds a flat fee: 100 typed with fee 2 gives amount 102 and
            // servicePrice 2.
            if ("+".equals(getSelectedMethod().getService_do())) {
                servicePrice = getSelectedMethod().getService_fee();
                amount = Double.valueOf(moneyV.getText().toString()) + servicePrice;
            } else {
                // Otherwise amount = (typed + service_person) / service_fee: 100 typed, person 0
                // and fee 0.5 give amount 200 and servicePrice 100. This needs a non-zero
                // service_fee.
                amount = (Double.valueOf(moneyV.getText().toString()) + getSelectedMethod().getService_person()) / getSelectedMethod().getService_fee();
                servicePrice = amount - Double.valueOf(moneyV.getText().toString());
            }
            // Confirming submits the payment, then closes the dialog.
            new DHBConfirmDialog(getContext(), R.style.MyDialog, getSelectedMethod().getPaytype(), amount, servicePrice, "取消", "确定", new DHBConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    submitPayment();
                    dialog.dismiss();
                }
            }, 0).show();
        } else {
            submitPayment();
        }
    }

    /**
     * 打开充值页面
     */
    private void openRechargeWeb(PayMethodsResult.PayMethods payMethod, CloudFundsAccountBalanceResp resp) {
        // The URL stays empty unless the host entry, the cloud account and its token are all
        // present; the web activity is started with it either way.
        String url = "";
        if (DomainManager.getHosts2() != null && DomainManager.getHosts2().get("dhbfront-mobile-pay") != null && resp.getCloudAccount() != null && resp.getCloudAccount().getAlipay_cloud_cash_token() != null) {
            url = DomainManager.getHosts2().get("dhbfront-mobile-pay") + resp.getCash_recharge_url()
                + "?skey=" + AppConfig.skey + "&token=" + resp.getCloudAccount().getAlipay_cloud_cash_token();
            url = com.orhanobut.logger.d.f(url);
        }
        CommonX5ClientWebViewActivity.start(requireActivity(), url);
    }

    /**
     * 更新余额
     */
    private void loadMybankBalance() {
        // Nothing to refresh until bindPayMethods has stored the list.
        if (payMethods == null) {
            return;
        }

        PayMethodsResult.PayMethods payMethods = null;
        for (PayMethodsResult.PayMethods methods : this.payMethods) {
            // Only the first MYBANK_BALANCE entry is refreshed.
            if ("MYBANK_BALANCE".equals(methods.getPaytype_value())) {
                payMethods = methods;
                break;
            }
        }

        if (payMethods != null) {
            PayMethodsResult.PayMethods finalPayMethods = payMethods;
            // The response is stored on that entry as extras; the fragment must still have an
            // activity, and the adapter refresh is posted to the UI thread.
            AlipayPaymentHelper.requestCloudFundsBalance(requireActivity(), (resp, e) -> {
                if (resp != null && getActivity2() != null) {
                    finalPayMethods.setExtras(resp);
                    if (adapter != null) {
                        getActivity2().runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                }
                return null;
            });
        }

    }
}
