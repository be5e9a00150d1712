// Stand-in for UnionPay UPPayAssistEx (not served by the registry): only the members this app calls.
package com.unionpay;

import android.content.Context;

/** No UnionPay plugin here: nothing is started and no payment is made. */
public class UPPayAssistEx {

    /** @return -1, the plugin-not-found code */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        // Nothing is launched here. The real SDK opens the UnionPay payment plugin.
        return -1;
    }
}
