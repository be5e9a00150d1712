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
    void networkFailure(int requestCode, Object result);

    /**
     * 网络故障
     */
    void networkException(int requestCode, Object result, Exception ex);

    /**
     * 无权限
     */
    void permissionDenied(JSONObject jObject, int requestCode, String message, String info);
}
