package com.evvinia.unifypay.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvinia.unifypay.sdk.PaymentLauncher;
import com.evvinia.unifypay.sdk.data.model.PayResult;
import com.evvinia.unifypay.sdk.data.model.PayTypeListResponse;
import com.evvinia.unifypay.sdk.data.model.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * REQUIRED stand-in for the unified-pay service (an outside payment service that cannot be reached
 * here). It offers the UnionPay type (plus the requested pay type) and answers every payment and
 * trade query as unpaid (trxStatus "2000") unless a test sets {@link #trxStatus}. Answers arrive
 * on the main thread, as the real service's callbacks do.
 */
public class PayService {

    /** Status every pay / query answers with; "2000" = not paid yet. Tests may set another one. */
    public static String trxStatus = "2000";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void fetchPayType(Context context, HashMap<String, String> params, final ResultCallback<PayTypeListResponse> callback) {
        final PayTypeListResponse response = new PayTypeListResponse();
        List<PayTypeListResponse.PayTypeItem> list = new ArrayList<>();
        PayTypeListResponse.PayTypeItem unionPay = new PayTypeListResponse.PayTypeItem();
        unionPay.setPayType(PaymentLauncher.UNIONPAY_PACKAGE);
        unionPay.setName("云闪付");
        unionPay.setIcon(PaymentLauncher.UNIONPAY_ICON_URL);
        list.add(unionPay);
        String payType = params.get("paytype");
        if (!TextUtils.isEmpty(payType) && !PaymentLauncher.UNIONPAY_PACKAGE.equals(payType)) {
            PayTypeListResponse.PayTypeItem item = new PayTypeListResponse.PayTypeItem();
            item.setPayType(payType);
            item.setName(payType);
            list.add(item);
        }
        response.setPayTypeList(list);
        handler.post(() -> callback.onSuccess(response));
    }

    public static void pay(Context context, HashMap<String, String> params, ResultCallback<PayResult> callback) {
        answer(params.get("reqsn"), callback);
    }

    public static void queryTrxDetail(Context context, HashMap<String, String> params, ResultCallback<PayResult> callback) {
        answer(params.get("trxid"), callback);
    }

    private static void answer(String trxId, final ResultCallback<PayResult> callback) {
        final PayResult result = new PayResult();
        result.setTrxStatus(trxStatus);
        result.setTrxId(trxId);
        result.setErrMsg("0000".equals(trxStatus) ? null : "未支付");
        handler.post(() -> callback.onSuccess(result));
    }
}
