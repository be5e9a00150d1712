package com.evvinia.unifypay.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvinia.unifypay.sdk.data.model.PayResult;
import com.evvinia.unifypay.sdk.data.model.PayTypeListResponse;
import com.evvinia.unifypay.sdk.data.model.ResultCallback;

import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the unified-pay service (an outside payment service that cannot be reached
 * here). The merchant's pay types come from the stand-in server (UnifyPay/payTypeList with the
 * payment's cusid and appid); a payment is accepted with a link to the pay type's app
 * (trxStatus "0000" and payInfo), and every trade query answers unpaid (trxStatus "2000") unless a
 * test sets {@link #trxStatus}. Answers arrive on the main thread, as the real service's callbacks do.
 */
public class PayService {

    /** Status every pay / query answers with; "2000" = not paid yet. Tests may set another one. */
    public static String trxStatus = "2000";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts UnifyPay/payTypeList with params as JSON in val. Code "100" means success; any other
     * code reports the server's message.
     */
    public static void fetchPayType(Context context, HashMap<String, String> params, final ResultCallback<PayTypeListResponse> callback) {
        Map<String, String> form = new HashMap<>();
        form.put("c", "UnifyPay");
        form.put("a", "payTypeList");
        // the pay service knows no session of the ordering app
        Map<String, String> value = new HashMap<>(params);
        value.put("action", "noSkey");
        form.put("val", JsonUtils.toJson(value));
        ZenviDexNet.doPostNoHandleError(context, new NetworkCallback() {
            @Override
            public void networkSuccess(int requestCode, Object result) {
                String answer = String.valueOf(result);
                if ("100".equals(JsonUtils.getJsonString(answer, "code"))) {
                    // onSuccess may receive null when data does not parse.
                    callback.onSuccess(JsonUtils.fromJsonOrNull(JsonUtils.getJsonString(answer, "data"), PayTypeListResponse.class));
                } else {
                    callback.onError(-1, JsonUtils.getJsonString(answer, "message"));
                }
            }

            @Override
            public void networkFailure(int requestCode, Object result) {
                callback.onError(-1, "支付服务不可用");
            }
        }, C.BaseUrl, 0, form);
    }

    /**
     * Always answers accepted ("0000") with reqsn as trxId and does no network call. The answer is
     * posted, so the callback runs after pay returns.
     */
    public static void pay(Context context, HashMap<String, String> params, ResultCallback<PayResult> callback) {
        final PayResult result = new PayResult();
        result.setTrxStatus("0000");
        result.setTrxId(params.get("reqsn"));
        result.setPayInfo("unifypay://pay?paytype=" + params.get("paytype") + "&trxid=" + params.get("reqsn"));
        handler.post(() -> callback.onSuccess(result));
    }

    public static void queryTrxDetail(Context context, HashMap<String, String> params, ResultCallback<PayResult> callback) {
        answer(params.get("trxid"), callback);
    }

    /**
     * errMsg is null only for "0000"; every other status carries "未支付". The status is read when
     * the query is made.
     */
    private static void answer(String trxId, final ResultCallback<PayResult> callback) {
        final PayResult result = new PayResult();
        result.setTrxStatus(trxStatus);
        result.setTrxId(trxId);
        result.setErrMsg("0000".equals(trxStatus) ? null : "未支付");
        handler.post(() -> callback.onSuccess(result));
    }
}
