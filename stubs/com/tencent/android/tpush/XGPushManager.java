// Stand-in for Tencent TPNS / XG push (not served by the registry): only the members this app calls.
package com.tencent.android.tpush;

import android.content.Context;
import android.net.Uri;

/** No push service here: registering fails at once through the callback. */
public class XGPushManager {
    private static final int ERROR_NOT_AVAILABLE = -1;
    private static final String MESSAGE_NOT_AVAILABLE = "push service not available";

    public static void createNotificationChannel(Context context, String channelId, String channelName,
                                                 boolean enableVibration, boolean enableLights,
                                                 boolean enableBadge, Uri sound) {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            // This always fails. The real SDK registers the device and reports success with its
            // token.
            callback.onFail("", ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail("", ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }
}
