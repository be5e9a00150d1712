/*
 * Static helpers that keep strings, booleans and ints in one private SharedPreferences file. Each
 * call looks the file up again, and each write commits asynchronously with apply. A key that was
 * never written reads back as the type's default: an empty string, false or 0.
 */
package com.zenvidex.dhbplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharedPreferences 读写工具，所有值存在同一个文件中
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means every caller reaches the same file, whatever
        // Context it passes in.
        return context.getApplicationContext().getSharedPreferences("dhb_preferences", Context.MODE_PRIVATE);
    }

    /** 未保存过时返回空串 */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** value 为 null 时删除该键 */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
