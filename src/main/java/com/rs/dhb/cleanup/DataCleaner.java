/*
 * Clears what the previous login left behind. prepare drops only the two in-memory session keys,
 * while clear hands stored data to LogoutDataCleaner. Neither touches mBackupSKey.
 */
package com.rs.dhb.cleanup;

import android.content.Context;

import com.rs.dhb.base.app.AppConfig;

import rs.dhb.manager.Utils.LogoutDataCleaner;

/**
 * 清理上一个登录账户留下的数据
 */
public class DataCleaner {

    /** 清空内存中的会话 Key */
    public static void prepare() {
        AppConfig.skey = null;
        AppConfig.mSKey = null;
    }

    /** 清空登录数据和本地同步数据（保留设备校验标记） */
    public static void clear(Context context) {
        LogoutDataCleaner.clearSyncData(context, false);
    }
}
