/*
 * Passes the push token from XgPushHelper to a binder callback; a RemoteException while delivering
 * it is only printed, so the caller then receives nothing.
 */
package com.rs.dhb.push;

import android.app.Activity;
import android.os.RemoteException;

import com.rs.dhb.PushCallbacks;
import com.rs.dhb.push.tencent.XgPushHelper;

/**
 * 推送设备号：取本机的推送 token 交给回调（没有注册成功时为空串）
 */
public class DataCleaner {

    public static void getPushId(Activity activity, PushCallbacks.Stub callbacks) {
        try {
            callbacks.callback(XgPushHelper.INSTANCE.getToken2(activity.getApplicationContext()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
