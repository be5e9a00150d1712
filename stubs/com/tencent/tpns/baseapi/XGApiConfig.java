// Stand-in for Tencent TPNS / XG push (not served by the registry): only the members this app calls.
package com.tencent.tpns.baseapi;

import android.content.Context;

public class XGApiConfig {

    public static void setServerSuffix(Context context, String suffix) {
    }
}
