/*
 * Callback contract for network requests. Implementers must handle success. Failure, exception and
 * permission-denied have default handlers that route through CallbackUtils.
 */
package com.zenvidex.dhbplugin.callback;

import org.json.JSONObject;

/**
 * 类描述： 网络回调接口
 */
public interface NetworkCallback {
    /**
     * 网络请求成功
     */
    void networkSuccess(int requestCode, Object result);

    /**
     * 网络请求不成功
     */
    default void networkFailure(int requestCode, Object result) {
    }

    /**
     * 网络故障
     */
    default void networkException(int requestCode, Object result, Exception ex) {
        // Only the request code and result reach networkFailure. Overriding networkFailure
        // therefore also covers exceptions, unless this method is itself overridden.
        CallbackUtils.notifyNetworkFailure(this, requestCode, result, ex);
    }

    /**
     * 无权限
     */
    default void permissionDenied(JSONObject jObject, int requestCode, String message, String info) {
        CallbackUtils.handlePermissionDenied(this, jObject, requestCode, message, info);
    }
}
