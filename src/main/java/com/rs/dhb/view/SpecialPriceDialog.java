/*
 * A dialog for applying for or changing an order's special price. onCreate picks the title by
 * mode, shows the order's discount total and, in mode 2, fills the price field with the applied
 * amount. submit requires a price and sends it with the optional remark, using this dialog as the
 * NetworkCallback. Success closes the loading dialog and this dialog and reports resultCode with
 * the price, while failure only closes the loading dialog.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.web.js.ResultCallback;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import rs.dhb.manager.order.model.MOrderDetailResult;

/**
 * 订单特批价：mode 1 为申请，2 为修改（预填已申请的金额）。提交 OrderManager/applySpecialPrice，
 * 保存成功后关闭并以 callBack(resultCode, 金额) 通知调用方重新加载订单
 */
public class SpecialPriceDialog extends Dialog implements NetworkCallback {

    private final MOrderDetailResult.MOrderDetailData order;
    private final ResultCallback callback;
    private final int resultCode;
    /**
     * Any value other than 1 gets the second title, but only 2 prefills the price.
     */
    private final int mode;
    private EditText priceV;
    private EditText remarkV;

    /**
     * order must be non-null, because onCreate reads its totals and submit reads its id.
     */
    public SpecialPriceDialog(Context context, int themeResId, MOrderDetailResult.MOrderDetailData order, ResultCallback callback, int resultCode, int mode) {
        super(context, themeResId);
        this.order = order;
        this.callback = callback;
        this.resultCode = resultCode;
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_special_price);
        ((TextView) findViewById(R.id.tvSpecialTitle)).setText(mode == 1 ? R.string.shenqingte_iah : R.string.xiugaite_u6s);
        ((TextView) findViewById(R.id.tvSpecialOrderTotal)).setText(order.getDiscount_total());
        priceV = findViewById(R.id.etSpecialPrice);
        remarkV = findViewById(R.id.etSpecialRemark);
        if (mode == 2) priceV.setText(order.getApply_total());
        findViewById(R.id.btnSpecialCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnSpecialConfirm).setOnClickListener(v -> submit());
    }

    public void setWindowAnimation(int animationStyle) {
        if (getWindow() != null) getWindow().setWindowAnimations(animationStyle);
    }

    private void submit() {
        // A price that is blank after trimming stops here with a prompt and sends no request. The
        // remark may be empty.
        String price = priceV.getText().toString().trim();
        if (StringUtils.isEmpty(price)) {
            ToastUtil.show(getContext(), "请填写特批价");
            return;
        }
        LoadingDialog.show(getContext(), "");
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", order.getOrders_id());
        param.put("apply_total", price);
        // Sent trimmed even when blank, so the request always carries a remark key.
        param.put("remark", remarkV.getText().toString().trim());
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "applySpecialPrice");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(getContext(), this, C.BaseUrl, 566, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        LoadingDialog.dismiss();
        dismiss();
        // Read from the field when the response arrives, not from the submitted copy.
        callback.callBack(resultCode, priceV.getText().toString().trim());
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        // Keeps the dialog and both inputs open so the user can retry.
        LoadingDialog.dismiss();
    }
}
