/*
 * Static logging helpers. b and g log only while a_4 is true, c always logs at error level, and f
 * logs a url through b and then returns it.
 */
package com.orhanobut.logger;

import android.util.Log;

/**
 * 应用自己的日志开关与日志方法（与 orhanobut Logger 放在同一个包里）
 */
public class d {

    /** 调试构建 */
    public static boolean a_4 = false;

    /** 测试数据模式 */
    public static boolean c = false;

    private static final String TAG = "DHB";

    /** debug 日志：一个参数时为消息，两个参数时为 tag + 消息 */
    public static void b(String... msg) {
        if (a_4) Log.d(tag(msg), text(msg));
    }

    /** error 日志 */
    public static void c(String... msg) {
        Log.e(tag(msg), text(msg));
    }

    /** info 日志 */
    public static void g(String... msg) {
        if (a_4) Log.i(tag(msg), text(msg));
    }

    /** 记录要打开的地址并原样返回 */
    public static String f(String url) {
        b("open url", url);
        return url;
    }

    private static String tag(String[] msg) {
        // With two or more arguments the first is the tag and the last is the text; with one, the
        // fixed tag is used. For example, b("x", "y") logs y under x.
        return msg.length > 1 ? msg[0] : TAG;
    }

    private static String text(String[] msg) {
        return String.valueOf(msg[msg.length - 1]);
    }
}
