/*
 * Checks for the bank app by package name, then opens it through a bankabc URI whose query carries
 * the app id, callback activity, method and token.
 */
package com.evvinia.unifypay.sdk.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvinia.unifypay.sdk.SdkUtils;

/**
 * 调起农业银行 App 支付（农行掌银的 URI 协议）
 */
public class BankABCCaller {
    private static final String BANK_ABC_PACKAGE = "com.android.bankabc";

    public static boolean isBankABCAvailable(Context context) {
        return SdkUtils.isPackageInstalled(context, BANK_ABC_PACKAGE);
    }

    public static void startBankABC(Activity activity, String appId, String callbackActivity, String method, String token) {
        // The values are joined without encoding, so each must already be URI-safe.
        Uri uri = Uri.parse("bankabc://?appID=" + appId + "&callbackID=" + callbackActivity
                + "&method=" + method + "&TokenID=" + token);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the bank app start in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
