package com.zenvidex.dhbplugin.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 类描述：记录已创建的页面（onCreate 时 attach，onDestroy 时 detach），按类名关闭页面
 */
public class ActivityLifecycleHelper {

    /**
     * Weak references let a page that never calls detach still be collected. Cleared entries are
     * removed in detach and skipped in snapshot.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void attach(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static void detach(Activity activity) {
        // Removes every entry for this activity, so duplicate attaches are cleared too. It also
        // prunes entries whose page has already been collected.
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    /** 关闭类名（getCanonicalName）为 className 的页面 */
    public static void finishActivity(String className) {
        // Loops over a copy, so attach or detach during the loop cannot break the iteration.
        for (Activity a : snapshot()) {
            // getCanonicalName is null for anonymous and local classes, so such pages match only a
            // null className.
            if (Objects.equals(a.getClass().getCanonicalName(), className)) {
                a.finish();
            }
        }
    }

    /** 关闭除类名为 className 以外的所有页面 */
    public static void finishOthers(String className) {
        for (Activity a : snapshot()) {
            // A page whose class has no canonical name never equals a non-null className, so it is
            // always finished here.
            if (!Objects.equals(a.getClass().getCanonicalName(), className)) {
                a.finish();
            }
        }
    }

    /**
     * 应用仍在前台（只是在自己的页面之间切换）时返回 true，
     * 调用方据此只在应用退到后台时上报
     */
    public static boolean shouldSkip(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                // Only this process's own entry decides. If the process is not in the list, the
                // result is false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static List<Activity> snapshot() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            // Pages that are already finishing are left out, so finish is not called on them
            // again.
            if (a != null && !a.isFinishing()) {
                list.add(a);
            }
        }
        return list;
    }
}
