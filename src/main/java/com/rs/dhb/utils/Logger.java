/*
 * Logging entry points: log passes the tag and message to d.b, and logError writes through Log.e.
 */
package com.rs.dhb.utils;

import android.util.Log;

import com.orhanobut.logger.d;

/**
 * 应用日志：普通日志只在调试开关（d.a_4）打开时输出，错误日志总是输出
 */
public class Logger {

    public static void log(String tag, String msg) {
        d.b(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg), e);
    }
}
