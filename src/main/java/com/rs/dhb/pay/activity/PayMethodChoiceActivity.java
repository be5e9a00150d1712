package com.rs.dhb.pay.activity;

import android.os.Bundle;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.pay.model.PayMethodsResult;
import com.rs.dhb.payflow.PayLauncher;
import com.rs.dhb.payflow.PayTypeNames;
import com.rs.dhb.web.js.HomeDataLoader;
import com.zenvidex.dhbplugin.util.ToastUtil;

/**
 * 选择支付方式页：承载 PayMethodChoiceFragment（订单号、金额、类型、红包等由 Intent 传入），
 * 选中支付方式后按方式拉起支付（微信小程序收银台）
 */
public class PayMethodChoiceActivity extends DHBActivity implements HomeDataLoader {

    private String orderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method_choice);
        findViewById(R.id.pay_method_choice_back).setOnClickListener(this::back);

        orderNum = getIntent().getStringExtra("orderNum");
        String price = getIntent().getStringExtra("price");
        String type = getIntent().getStringExtra("type");
        boolean isRed = "T".equals(getIntent().getStringExtra("is_red"));
        String redDescribe = getIntent().getStringExtra("red_describle");
        String ordersType = getIntent().getStringExtra("orders_type");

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
        if (what != PayMethodChoiceFragment.PAY_REQUEST_CODE || !(data instanceof PayMethodsResult.PayMethods)) {
            return;
        }
        PayMethodsResult.PayMethods payMethod = (PayMethodsResult.PayMethods) data;
        String orderSn = orderNum == null ? "" : orderNum;
        boolean launched;
        if (PayTypeNames.WECHAT_B2B_DIRECT.equals(payMethod.getPaytype_value())) {
            launched = PayLauncher.INSTANCE.launchSubPackagePayMini(payMethod, orderSn);
        } else {
            launched = PayLauncher.INSTANCE.launchPaymentMiniProgram(payMethod, orderSn);
        }
        if (!launched) {
            ToastUtil.show(this, "暂不支持该支付方式：" + payMethod.getPaytype());
        }
    }
}
