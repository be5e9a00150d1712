/*
 * Logs at warning level with a fixed tag and the message "error", attaching the throwable so its
 * stack trace is printed.
 */
package com.alipay.apmobilesecuritysdk.log;

import android.util.Log;

/**
 * 安全 SDK 的异常记录：写入系统日志，不向外抛出
 */
public class ErrorReporter {

    private static final String TAG = "APSecuritySdk";

    public static void report(Throwable throwable) {
        Log.w(TAG, "error", throwable);
    }
}
