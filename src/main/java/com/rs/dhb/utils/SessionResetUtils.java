/*
 * Clears session and account fields held in static memory. Nothing stored on disk is touched.
 */
package com.rs.dhb.utils;

import com.rs.dhb.base.app.AppConfig;

import java.util.Collections;

import app.session.SessionState;
import rs.dhb.manager.home.activity.MHomeActivity;

/**
 * 回到登录页时清掉内存里上一次登录的会话：会话 Key、账号、权限与管理端系统信息
 */
public class SessionResetUtils {

    public static void reset() {
        AppConfig.skey = null;
        AppConfig.mSKey = null;
        AppConfig.mBackupSKey = null;
        AppConfig.clientAccount = null;
        AppConfig.managerAccount = null;
        SessionState.setAccountInfo(null);
        // Uses an empty, immutable list instead of null. Adding to it throws
        // UnsupportedOperationException.
        SessionState.setAllPermissions(Collections.emptyList());
        MHomeActivity.managerSystemInfo = null;
    }
}
