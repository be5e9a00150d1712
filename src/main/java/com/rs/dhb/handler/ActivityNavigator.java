/*
 * Page-opening contract: implementers supply startActivity2 and getContext, and the default
 * methods find the host page through ActivityHelper.getActivity.
 */
package com.rs.dhb.handler;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * 页面跳转的公共入口，DHBActivity 与 DHBFragment 实现
 */
public interface ActivityNavigator {

    void startActivity2(Class<? extends Activity> activity);

    Context getContext();

    /**
     * 当前页面所在的 Activity
     */
    default Activity getActivity2() {
        return ActivityHelper.getActivity(this);
    }

    /** 宿主页面（页面都是 FragmentActivity） */
    default FragmentActivity getHostActivity() {
        // A host that is not a FragmentActivity makes this cast throw ClassCastException, while a
        // null host is returned as null.
        return (FragmentActivity) getActivity2();
    }
}
