package rs.dhb.manager.Utils

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment生命周期监听器，与 ActivityLifecycleLogger 配合记录页面生命周期
 */
class DHBFragmentLifecycleLog : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        logFragmentEvent("onFragmentAttached", f)
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        logFragmentEvent("onFragmentViewCreated", f)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        logFragmentEvent("onFragmentResumed", f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        logFragmentEvent("onFragmentPaused", f)
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        logFragmentEvent("onFragmentDestroyed", f)
    }

    // Builds the log line; nothing prints it
    private fun logFragmentEvent(event: String, fragment: Fragment) {
        "${PageLifecycleConstants.TAG}: ${fragment.javaClass.name} - $event"
    }
}
