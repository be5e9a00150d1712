/*
 * Records each newly set-up Activity as the application's current one. The WeakReference lets a
 * closed Activity be garbage-collected even while it is still recorded.
 */
package com.rs.dhb.utils;

import android.app.Activity;

import com.rs.dhb.base.app.DhbApplication;

import java.lang.ref.WeakReference;

/**
 * 页面创建时的公共处理：把新页面记为应用的当前页面
 */
public class ActivityUtils {

    public static void setup(Activity activity) {
        DhbApplication.getInstance().setCurrentActivity(new WeakReference<>(activity));
    }
}
