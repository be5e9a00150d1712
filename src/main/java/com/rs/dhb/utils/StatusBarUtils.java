/*
 * Sets up the status bar by calling DeviceUtils.
 */
package com.rs.dhb.utils;

import android.app.Activity;

import rs.dhb.manager.Utils.DeviceUtils;

/**
 * 沉浸式状态栏：内容延伸到状态栏下方，状态栏透明
 */
public class StatusBarUtils {

    public static void setImmersive(Activity activity) {
        DeviceUtils.INSTANCE.setStatusBarStyle(activity);
    }

    /**
     * 沉浸式状态栏，lightMode 为 true 时用深色状态栏图标（适合浅色页面顶部）
     */
    public static void setStatusBarLightMode(Activity activity, boolean lightMode) {
        // Immersive mode is applied first, then lightMode is passed unchanged to
        // setStatusBarDarkMode.
        setImmersive(activity);
        DeviceUtils.INSTANCE.setStatusBarDarkMode(activity, lightMode);
    }
}
