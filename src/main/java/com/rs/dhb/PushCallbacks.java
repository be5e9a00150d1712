/*
 * A binder interface whose Stub returns itself as its binder, so an in-process implementation can
 * be passed where an IBinder is needed; callback carries the device id string.
 */
package com.rs.dhb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 推送设备号回调（跨进程接口，形式同 AIDL 生成的接口）：推送服务拿到设备号后回调 callback
 */
public interface PushCallbacks extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void callback(String deviceOnly) throws RemoteException;

    abstract class Stub extends Binder implements PushCallbacks {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
