// Stand-in for Tencent TPNS / XG push (not served by the registry): only the members this app calls.
package com.tencent.android.tpush;

import android.content.Context;

/** No push service here: settings are accepted and ignored. */
public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }

    public static void setOppoPushAppId(Context context, String appId) {
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void setAccessId(Context context, long accessId) {
    }

    public static void setAccessKey(Context context, String accessKey) {
    }

    public static void resetBadgeNum(Context context) {
    }

    public static void setBadgeNum(Context context, int num) {
    }

    /** No device token without a push service. */
    public static String getToken(Context context) {
        return "";
    }
}
