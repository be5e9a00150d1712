/*
 * Detaches a closing Activity from ActivityLifecycleHelper's records through one static call.
 */
package com.rs.dhb.ui.lifecycle;

import android.app.Activity;

import com.zenvidex.dhbplugin.util.ActivityLifecycleHelper;

/**
 * 页面关闭时从打开页面的记录中移除，finishOthers 等不再处理正在关闭的页面
 */
public class ActivityFinisher {

    public static void onFinish(Activity activity) {
        ActivityLifecycleHelper.detach(activity);
    }
}
