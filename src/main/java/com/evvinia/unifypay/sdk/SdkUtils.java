/*
 * Static helpers for the payment flow. They convert amounts in cents to display strings, check
 * whether classes, packages or intent handlers exist, and deliver results to the merchant activity
 * by calling its onActivityResult through reflection. PaymentLauncher.enableDebug sets the
 * debugEnabled flag.
 */
package com.evvinia.unifypay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

public class SdkUtils {
    public static boolean debugEnabled = false;

    public static String formatAmount(String str) {
        // str is read as whole cents, so "12345" becomes 12345.0 and is shown below as "123.45".
        // An all-blank string gives "0.00", but digits with surrounding spaces make Long.parseLong
        // throw, because only the blank test trims.
        double amount = !TextUtils.isEmpty(str.trim()) ? Double.parseDouble(String.valueOf(Long.parseLong(str))) : 0.0d;
        // Rounding mode 4 is half-up, applied at two decimals after dividing by 100.
        return new BigDecimal(amount / 100.0d).setScale(2, 4).toString();
    }

    public static void invokeOnActivityResult(Activity activity, Intent intent) {
        Class<?> cls = activity.getClass();
        try {
            // getDeclaredMethod finds only an onActivityResult declared on the activity's own
            // class, not one inherited from a superclass; lookup and invocation failures are only
            // printed.
            Method declaredMethod = cls.getDeclaredMethod("onActivityResult", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class});
            declaredMethod.setAccessible(true);
            // Every result arrives with request code REQUEST_PAY and result -1, the value of
            // Activity.RESULT_OK, whatever the outcome, so the outcome is carried only in the
            // intent extras.
            declaredMethod.invoke(activity, new Object[]{Integer.valueOf(PaymentLauncher.REQUEST_PAY), Integer.valueOf(-1), intent});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        }
    }

    public static boolean isAppAvailable(Context context, String str) {
        if (isPackageInstalled(context, str)) {
            return true;
        }
        // Falls back to treating str as a URI and checking whether any activity handles a VIEW
        // intent for it, so the value may be a scheme link instead of a package name.
        return isIntentResolvable(context, new Intent("android.intent.action.VIEW", Uri.parse(str)));
    }

    public static boolean isClassPresent(String str) {
        try {
            Class.forName(str);
            return true;
        } catch (ClassNotFoundException unused) {
            return false;
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 65536);
        return queryIntentActivities != null && queryIntentActivities.size() > 0;
    }

    public static boolean isPackageInstalled(Context context, String str) {
        try {
            context.getPackageManager().getPackageInfo(str, 16384);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public static void logMessage(String str, String str2) {
        boolean enabled = debugEnabled;
    }

    /**
     * Errors are sent with "retCode" and "retErrmsg" extras through the same reflective path as
     * successes.
     */
    public static void returnResult(Activity activity, int i, String str) {
        Intent intent = new Intent();
        intent.putExtra("retCode", i);
        intent.putExtra("retErrmsg", str);
        invokeOnActivityResult(activity, intent);
    }
}
