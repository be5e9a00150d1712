package com.evvinia.unifypay.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvinia.unifypay.sdk.data.model.PayResult;
import com.evvinia.unifypay.sdk.data.model.PayTypeListResponse;
import com.evvinia.unifypay.sdk.data.model.ResultCallback;

import java.util.HashMap;

/**
 * Stand-in for the unified-pay service (an outside payment service that cannot be reached
 * here). It offers no pay type ("not available") and answers every payment and trade query as
 * unpaid (trxStatus "2000") unless a test sets {@link #trxStatus}. Answers arrive on the main
 * thread, as the real service's callbacks do.
 */
public class PayService {

    /** Status every pay / query answers with; "2000" = not paid yet. Tests may set another one. */
    public static String trxStatus = "2000";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void fetchPayType(Context context, HashMap<String, String> params, final ResultCallback<PayTypeListResponse> callback) {
        handler.post(() -> callback.onError(-1, "支付服务不可用"));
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
