/*
 * Starts a payment from a merchant activity and reports the outcome back to it. pay and startPay
 * open PayTypeActivity when no "paytype" is given; otherwise they call launchPayment.
 * launchPayment fetches the supported pay types, checks the requested one against required classes
 * and installed apps, and submits the order with PayService.pay. It then either opens
 * PaymentActivity or delivers the result straight to the calling activity's onActivityResult. A
 * single static LoadingDialog is shown at the start and hidden on every path that reports a result
 * or opens PaymentActivity.
 */
package com.evvinia.unifypay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvinia.unifypay.sdk.data.model.PayResult;
import com.evvinia.unifypay.sdk.data.model.PayTypeListResponse;
import com.evvinia.unifypay.sdk.data.model.ResultCallback;
import com.evvinia.unifypay.sdk.net.PayService;
import com.evvinia.unifypay.sdk.ui.LoadingDialog;
import com.evvinia.unifypay.sdk.ui.PayTypeActivity;
import com.evvinia.unifypay.sdk.ui.PaymentActivity;

import java.util.HashMap;
import java.util.Iterator;

public class PaymentLauncher {
    /**
     * Used both as the request code for startActivityForResult and as the request code passed when
     * results are delivered reflectively.
     */
    public static final int REQUEST_PAY = 2001;
    /**
     * Result codes are placed in the "retCode" extra of results delivered to the calling activity.
     */
    public static final int CODE_APP_NOT_INSTALLED = 10002;
    public static final int CODE_CANCELLED = 10005;
    public static final int CODE_ERROR = 10001;
    public static final int CODE_PARAM_ERROR = 10003;
    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_TIMEOUT = 10006;
    public static final int CODE_UNSUPPORTED_TYPE = 10007;
    public static final String PAY_TYPE_CODE_0102 = "0102";
    public static final String PAY_TYPE_CODE_0103 = "0103";
    public static final String PAY_TYPE_CODE_0104 = "0104";
    public static final String PAY_TYPE_CODE_0105 = "0105";
    public static final String PAY_TYPE_CODE_0307 = "0307";
    public static final String PAY_TYPE_CODE_0308 = "0308";
    public static final String UNIONPAY_ICON_URL = "https://vsp.evvinia.com/statichtml/webpub/sdk/icon/yinlian.png";
    public static final String UNIONPAY_PACKAGE = "unionpay";
    /**
     * Holds at most one dialog at a time; dismissLoadingDialog nulls it, so a later hide does not
     * dismiss the same dialog again.
     */
    private static LoadingDialog loadingDialog;

    private static void dismissLoadingDialog() {
        LoadingDialog loadingDialog2 = loadingDialog;
        if (loadingDialog2 != null) {
            loadingDialog2.dismissDialog();
        }
        loadingDialog = null;
    }

    public static void enableDebug() {
        SdkUtils.debugEnabled = true;
    }

    static void hideLoading() {
        dismissLoadingDialog();
    }

    public static void launchPayment(final Activity activity, final HashMap<String, String> hashMap, boolean z) {
        if (z) {
            // A new dialog is created for each call, bound to the calling activity, and released
            // once it is hidden.
            dismissLoadingDialog();
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.showDialog();
        }
        // "paytype" names the requested pay type and is matched against each fetched item's
        // getPayType.
        final String str = hashMap.get("paytype");
        if (!TextUtils.isEmpty(str)) {
            PayService.fetchPayType(activity, hashMap, new ResultCallback<PayTypeListResponse>() {
                @Override
                public void onSuccess(PayTypeListResponse payTypeListResponse) {
                    boolean supported = true;
                    // A pay type missing from the list, empty or not, is reported as unsupported
                    Iterator<PayTypeListResponse.PayTypeItem> it = payTypeListResponse.getPayTypes().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // Reached with no match, including an empty list, so the pay type is
                            // reported as unsupported.
                            supported = false;
                            break;
                        }
                        final PayTypeListResponse.PayTypeItem next = it.next();
                        if (!next.getPayType().equals(str)) {
                            continue;
                        }
                        // A non-empty required class that cannot be loaded marks the type
                        // unsupported; the loop still breaks afterwards, so later items with the
                        // same code are not tried.
                        if (!TextUtils.isEmpty(next.getRequiredClass()) && !SdkUtils.isClassPresent(next.getRequiredClass())) {
                            supported = false;
                        } else {
                            // When the item's app-required flag is "1", the app is checked through
                            // getAppPackage, which isAppAvailable accepts either as a package name
                            // or as a URI.
                            if ("1".equals(next.getAppRequired()) && !SdkUtils.isAppAvailable(activity, next.getAppPackage())) {
                                PaymentLauncher.hideLoading();
                                SdkUtils.returnResult(activity, PaymentLauncher.CODE_APP_NOT_INSTALLED, "未安装" + next.getName() + "客户端");
                                return;
                            }
                            PayService.pay(activity, hashMap, new ResultCallback<PayResult>() {
                                @Override
                                public void onError(int i, String str) {
                                    PaymentLauncher.hideLoading();
                                    SdkUtils.returnResult(activity, i, str);
                                }

                                @Override
                                public void onSuccess(PayResult payResult) {
                                    PaymentLauncher.hideLoading();
                                    // A status other than "0000", or an empty payInfo, ends the
                                    // flow here. The result goes straight back with retCode
                                    // CODE_SUCCESS plus the order id and the transaction status
                                    // and message, so the caller must inspect trxStatus to tell
                                    // success from failure.
                                    if (!"0000".equals(payResult.getTrxStatus()) || TextUtils.isEmpty(payResult.getPayInfo())) {
                                        Intent intent = new Intent();
                                        intent.putExtra("retCode", PaymentLauncher.CODE_SUCCESS);
                                        intent.putExtra("orderId", payResult.getOrderId());
                                        intent.putExtra("trxStatus", payResult.getTrxStatus());
                                        intent.putExtra("trxErrmsg", payResult.getTrxErrmsg());
                                        SdkUtils.invokeOnActivityResult(activity, intent);
                                        return;
                                    }
                                    // Otherwise PaymentActivity continues the payment, receiving
                                    // the result, the original parameters and the matched item's
                                    // icon URL, under request code 2001.
                                    Intent intent2 = new Intent(activity, PaymentActivity.class);
                                    intent2.putExtra(PayResult.class.getName(), payResult);
                                    intent2.putExtra("Payment", hashMap);
                                    intent2.putExtra("payTypeIcon", next.getIconUrl());
                                    activity.startActivityForResult(intent2, 2001);
                                }
                            });
                        }
                        // Stops after the first item whose pay type matches, whichever branch ran.
                        break;
                    }
                    if (!supported) {
                        PaymentLauncher.hideLoading();
                        SdkUtils.returnResult(activity, PaymentLauncher.CODE_UNSUPPORTED_TYPE, "不支持的支付方式");
                    }
                }

                @Override
                public void onError(int i, String str) {
                    PaymentLauncher.hideLoading();
                    SdkUtils.returnResult(activity, i, str);
                }
            });
        } else {
            // With no pay type, nothing is fetched and only a log line is written; no result is
            // returned to the activity.
            Log.e(activity.getLocalClassName(), "请传入PayType参数");
        }
    }

    /**
     * Shorthand for startPay with the loading dialog enabled.
     */
    public static void pay(Activity activity, HashMap<String, String> hashMap) {
        startPay(activity, hashMap, true);
    }

    /**
     * Without a "paytype" entry, the user picks one in PayTypeActivity, which receives the
     * parameters under the "payment" extra.
     */
    public static void startPay(Activity activity, HashMap<String, String> hashMap, boolean z) {
        HashMap<String, String> hashMap2 = hashMap;
        if (!TextUtils.isEmpty(hashMap2.get("paytype"))) {
            launchPayment(activity, hashMap, z);
            return;
        }
        Intent intent = new Intent(activity, PayTypeActivity.class);
        intent.putExtra("payment", hashMap2);
        activity.startActivityForResult(intent, 2001);
    }
}
