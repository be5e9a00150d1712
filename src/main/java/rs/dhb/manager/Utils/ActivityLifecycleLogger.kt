/*
 * Logs the lifecycle of every activity in the application. It is registered as
 * Application.ActivityLifecycleCallbacks, and each callback passes its own event name and the
 * activity's class name to logActivityEvent. The callback also works for activities that are plain
 * Activity subclasses. When a created activity is a FragmentActivity, it also hooks fragment
 * lifecycle callbacks into that activity's fragment manager.
 */
package rs.dhb.manager.Utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Activity生命周期监听器
 * 用于兼容监听所有Activity的生命周期，包括某些只实现Activity类而不继承FragmentActivity的场景
 */
class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val activityName = activity.javaClass.name
        
        logActivityEvent("onActivityCreated", activityName)
        
        // 为每个Activity注册Fragment生命周期回调（如果是FragmentActivity）
        if (activity is FragmentActivity) {
            // Registration happens once per activity instance, and each instance gets a new
            // DHBFragmentLifecycleLog. A recreated activity has a new fragment manager and is
            // registered again. Passing true makes the callbacks recursive, so they also cover
            // child fragments nested inside other fragments.
            activity.supportFragmentManager
                .registerFragmentLifecycleCallbacks(DHBFragmentLifecycleLog(), true)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        logActivityEvent("onActivityStarted", activity.javaClass.name)
    }

    override fun onActivityResumed(activity: Activity) {
        logActivityEvent("onActivityResumed", activity.javaClass.name)
    }

    override fun onActivityPaused(activity: Activity) {
        logActivityEvent("onActivityPaused", activity.javaClass.name)
    }

    override fun onActivityStopped(activity: Activity) {
        logActivityEvent("onActivityStopped", activity.javaClass.name)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        logActivityEvent("onActivitySaveInstanceState", activity.javaClass.name)
    }

    override fun onActivityDestroyed(activity: Activity) {
        logActivityEvent("onActivityDestroyed", activity.javaClass.name)
    }

    // Builds the log line; nothing prints it
    private fun logActivityEvent(event: String, activityName: String) {
        "$activityName - $event"
    }

}
