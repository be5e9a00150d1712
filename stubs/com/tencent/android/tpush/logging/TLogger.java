// Stand-in for Tencent TPNS / XG push (not served by the registry): only the members this app calls.
package com.tencent.android.tpush.logging;

import android.util.Log;

public class TLogger {

    public static void ii(String tag, String msg) {
        Log.i(tag, msg);
    }
}
