/*
 * Process-wide cache of the current device identity fields and of per-key tokens, all held in
 * static fields that start as empty strings. setBaseInfo and setFullInfo copy fields in from the
 * info objects, snapshot bundles them back into a FullTokenInfo, and clearAll resets everything to
 * empty. isTokenFresh combines the refresh interval and the last-update time read from TokenTimer
 * to decide whether a cached value is still within its lifetime.
 */
package com.alipay.apmobilesecuritysdk.token;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.log.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

import vendor.security.mobile.core.module.common.StringUtil;

public final class TokenCache {
    private static String apdid = "";
    private static String apdidToken = "";
    private static String clientData = "";
    private static String deviceData = "";
    private static String extraData = "";
    /**
     * Keys are the caller's key prefixed with "apdidTokenCache", so getToken and putToken must
     * apply the same prefix to find each other's entries.
     */
    private static Map<String, String> tokenMap = new HashMap<>();

    /**
     * Returns "" both for an absent key and for a stored null or blank value, so callers cannot
     * tell "never stored" from "stored empty".
     */
    public static synchronized String getToken(String str) {
        String token;
        synchronized (TokenCache.class) {
            String key = "apdidTokenCache" + str;
            if (tokenMap.containsKey(key)) {
                token = tokenMap.get(key);
                if (!StringUtil.isNotBlank(token)) {
                    token = "";
                }
            } else {
                token = "";
            }
        }
        return token;
    }

    public static synchronized void init() {
        synchronized (TokenCache.class) {
        }
    }

    /**
     * Updates only the three base fields; device and extra data keep whatever an earlier
     * setFullInfo or setter stored. A null argument is ignored.
     */
    public static synchronized void setBaseInfo(BaseTokenInfo baseTokenInfo) {
        synchronized (TokenCache.class) {
            if (baseTokenInfo != null) {
                apdid = baseTokenInfo.getApdid();
                apdidToken = baseTokenInfo.getApdidToken();
                clientData = baseTokenInfo.getClientData();
            }
        }
    }

    public static synchronized void setFullInfo(FullTokenInfo fullTokenInfo) {
        synchronized (TokenCache.class) {
            if (fullTokenInfo != null) {
                apdid = fullTokenInfo.getApdid();
                apdidToken = fullTokenInfo.getApdidToken();
                deviceData = fullTokenInfo.getDeviceData();
                extraData = fullTokenInfo.getExtraData();
                clientData = fullTokenInfo.getClientData();
            }
        }
    }

    /**
     * Removing first does not change the result, since put alone replaces the value; a null value
     * is accepted and is later read back as "" by getToken.
     */
    public static synchronized void putToken(String str, String str2) {
        synchronized (TokenCache.class) {
            StringBuilder stringBuilder = new StringBuilder("apdidTokenCache");
            stringBuilder.append(str);
            str = stringBuilder.toString();
            if (tokenMap.containsKey(str)) {
                tokenMap.remove(str);
            }
            tokenMap.put(str, str2);
        }
    }

    /**
     * Fresh means the absolute gap between now and the last update for key str is below the
     * interval. Example: an interval of 86400000 ms (24 hours) and a last update 3 hours ago give
     * 10800000 < 86400000, so true. A failure to read the timestamp is reported and yields false.
     */
    public static synchronized boolean isTokenFresh(Context context, String str) {
        boolean z;
        synchronized (TokenCache.class) {
            z = false;
            // The default of 86400000 ms is kept when the stored interval is negative or cannot be
            // read.
            long j = 86400000;
            try {
                j = TokenTimer.getRefreshInterval(context);
                if (j < 0) {
                    j = 86400000;
                }
            } catch (Throwable th) {
            }
            try {
                // Because of Math.abs, a last-update time in the future also counts as fresh if it
                // lies within the interval.
                if (Math.abs(System.currentTimeMillis() - TokenTimer.getLastUpdateTime(context, str)) < j) {
                    z = true;
                }
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
            }
        }
        return z;
    }

    public static synchronized String getApdid() {
        String str;
        synchronized (TokenCache.class) {
            str = apdid;
        }
        return str;
    }

    public static void setApdid(String str) {
        apdid = str;
    }

    public static synchronized String getApdidToken() {
        String str;
        synchronized (TokenCache.class) {
            str = apdidToken;
        }
        return str;
    }

    public static void setApdidToken(String str) {
        apdidToken = str;
    }

    public static synchronized String getClientData() {
        String str;
        synchronized (TokenCache.class) {
            str = clientData;
        }
        return str;
    }

    public static void setClientData(String str) {
        clientData = str;
    }

    public static synchronized String getDeviceData() {
        String str;
        synchronized (TokenCache.class) {
            str = deviceData;
        }
        return str;
    }

    public static void setDeviceData(String str) {
        deviceData = str;
    }

    public static synchronized String getExtraData() {
        String str;
        synchronized (TokenCache.class) {
            str = extraData;
        }
        return str;
    }

    public static void setExtraData(String str) {
        extraData = str;
    }

    /**
     * Builds a new FullTokenInfo from the five fields under the class lock, so the values cannot
     * be torn by a concurrent setBaseInfo or setFullInfo.
     */
    public static synchronized FullTokenInfo snapshot() {
        FullTokenInfo fullTokenInfo;
        synchronized (TokenCache.class) {
            fullTokenInfo = new FullTokenInfo(apdid, apdidToken, clientData, deviceData, extraData);
        }
        return fullTokenInfo;
    }

    /**
     * Empties the token map as well as the five identity fields.
     */
    public static void clearAll() {
        tokenMap.clear();
        apdid = "";
        apdidToken = "";
        deviceData = "";
        extraData = "";
        clientData = "";
    }
}
