// Stand-in for AgentWebX5 (not served by the registry): only the members this app calls.
package com.just.agentwebX5;

import com.tencent.smtt.sdk.CookieManager;

/** AgentWebX5Config: cookies of the X5 cookie store. */
public final class d {

    private d() {
    }

    /** syncCookie */
    public static void l(String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
        cookieManager.flush();
    }

    /** removeAllCookies */
    public static void g() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
