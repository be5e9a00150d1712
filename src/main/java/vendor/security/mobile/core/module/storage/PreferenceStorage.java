/*
 * Reads single strings from, and writes batches of strings to, a private SharedPreferences file
 * named by the caller, opening it each time through the application context.
 */
package vendor.security.mobile.core.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 以 SharedPreferences 文件保存字符串，文件名为第一个参数
 */
public class PreferenceStorage {

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return prefs(context, fileName).getString(key, defaultValue);
    }

    public static void putStrings(Context context, String fileName, Map<String, String> values) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit blocks until the whole batch is written, so a getString right after this call
        // returns the new values.
        editor.commit();
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
