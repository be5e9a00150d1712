/*
 * Static helpers that ActivityNavigator's default methods call. getActivity tries the navigator as
 * an Activity, then as a Fragment, then through its context. start builds an explicit Intent from
 * that host and hands both to AppConfig.openActivity.
 */
package com.rs.dhb.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.rs.dhb.base.app.AppConfig;

/**
 * ActivityNavigator 的实现：找到页面所在的 Activity 并从它打开新页面
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static Activity getActivity(ActivityNavigator navigator) {
        if (navigator instanceof Activity) {
            return (Activity) navigator;
        }
        if (navigator instanceof Fragment) {
            // A Fragment that is not attached returns null here, so callers must allow a null
            // host.
            return ((Fragment) navigator).getActivity();
        }
        // Reached when the navigator is neither an Activity nor a Fragment; any context that is
        // not itself an Activity, such as a wrapped context, yields null.
        Context context = navigator.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void start(ActivityNavigator navigator, Class<? extends Activity> activity) {
        Activity host = getActivity(navigator);
        // The host is used both as the Intent's context and as the page that opens it.
        AppConfig.openActivity(new Intent(host, activity), host);
    }
}
