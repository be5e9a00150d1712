/*
 * Both lookups ignore their arguments and return constants; 86400000 ms is 24 × 60 × 60 × 1000.
 */
package com.alipay.apmobilesecuritysdk.token;

import android.content.Context;

/**
 * token 刷新时间。SDK 不保存刷新间隔与更新时间，因此间隔为默认的 24 小时，
 * 更新时间为 0（从未更新，token 视为过期）
 */
public class TokenTimer {

    private static final long DEFAULT_REFRESH_INTERVAL = 86400000L;

    private static final long NEVER_UPDATED = 0L;

    public static long getRefreshInterval(Context context) {
        return DEFAULT_REFRESH_INTERVAL;
    }

    public static long getLastUpdateTime(Context context, String key) {
        return NEVER_UPDATED;
    }
}
