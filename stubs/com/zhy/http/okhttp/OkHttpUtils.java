// Stand-in for zhy okhttputils (not served by the registry): only the members this app calls.
package com.zhy.http.okhttp;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The real client cancels queued and running calls that carry this tag.
     */
    public void cancelTag(Object tag) {
        // No request goes through this client, so there is nothing to cancel.
    }
}
