/*
 * A dialog for changing an order's freight. onCreate shows the order number and wires the cancel
 * and confirm buttons. submit checks the input, shows a loading dialog and posts the request with
 * this dialog as the NetworkCallback. On success it closes the loading dialog and itself, then
 * reports resultCode and the entered freight; on failure it only closes the loading dialog.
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
 * 修改订单运费：填写新运费后提交（OrderManager/updateOrdersFreight），保存成功后关闭并以
 * callBack(resultCode, 运费) 通知调用方重新加载订单
 */
public class ShippingFeeDialog extends Dialog implements NetworkCallback {

    private final MOrderDetailResult.MOrderDetailData order;
    private final ResultCallback callback;
    private final int resultCode;
    private EditText freightV;

    /**
     * order must be non-null, because onCreate reads its number and submit reads its id.
     */
    public ShippingFeeDialog(Context context, int themeResId, MOrderDetailResult.MOrderDetailData order, ResultCallback callback, int resultCode) {
        super(context, themeResId);
        this.order = order;
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shipping_fee);
        ((TextView) findViewById(R.id.tvFeeOrderNum)).setText(order.getOrders_num());
        freightV = findViewById(R.id.etFreight);
        findViewById(R.id.btnFeeCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnFeeConfirm).setOnClickListener(v -> submit());
    }

    public void setWindowAnimation(int animationStyle) {
        if (getWindow() != null) getWindow().setWindowAnimations(animationStyle);
    }

    private void submit() {
        // Trimmed first, so input of only spaces counts as empty and gets the prompt instead of a
        // request.
        String freight = freightV.getText().toString().trim();
        if (StringUtils.isEmpty(freight)) {
            ToastUtil.show(getContext(), "请填写运费");
            return;
        }
        LoadingDialog.show(getContext(), "");
        // These inner fields are serialized into one JSON string sent as "val", beside the plain
        // "c" and "a" fields.
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", order.getOrders_id());
        param.put("freight", freight);
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "updateOrdersFreight");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(getContext(), this, C.BaseUrl, 565, params);
    }

    @Override
    public void networkSuccess(int requestCode, Object result) {
        LoadingDialog.dismiss();
        dismiss();
        // Reads the field again rather than keeping the submitted value, so the caller gets
        // whatever the field holds when the response arrives.
        callback.callBack(resultCode, freightV.getText().toString().trim());
    }

    @Override
    public void networkFailure(int requestCode, Object result) {
        // The dialog stays open with the input kept, so the user can submit again.
        LoadingDialog.dismiss();
    }
}
