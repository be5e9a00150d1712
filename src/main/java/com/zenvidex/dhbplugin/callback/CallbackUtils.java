/*
 * Static helpers behind NetworkCallback's default methods. A failure is forwarded to the
 * callback's networkFailure. A permission denial shows a toast with the info text, or a fixed
 * fallback message when info is empty.
 */
package com.zenvidex.dhbplugin.callback;

import android.text.TextUtils;

import com.zenvidex.dhbplugin.util.ToastUtil;

import org.json.JSONObject;

public final class CallbackUtils {

    public static void notifyNetworkFailure(NetworkCallback l, int requestCode, Object result, Exception ex) {
        l.networkFailure(requestCode, result);
    }

    public static void handleNetworkSuccess(NetworkCallback l, int requestCode, Object result) {

    }

    // 处理无权限的回调
    public static void handlePermissionDenied(NetworkCallback l, JSONObject jObject, int requestCode, String message, String info) {
        if (TextUtils.isEmpty(info))
            ToastUtil.show("抱歉，您未开通该权限，无法操作！");
        else
            ToastUtil.show(info);
    }
}
