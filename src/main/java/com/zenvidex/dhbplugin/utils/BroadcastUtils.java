/*
 * Sends an app-wide broadcast with the given action, copying extras into the Intent only when a
 * bundle is supplied; context must not be null.
 */
package com.zenvidex.dhbplugin.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 类描述：发送全局广播
 */
public class BroadcastUtils {

    /** extras 可为 null */
    public static void send(Context context, Bundle extras, String action) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
