package rs.dhb.manager.Utils

import androidx.fragment.app.FragmentManager

/**
 * Fragment生命周期监听器，由 ActivityLifecycleLogger 注册；目前不记录任何事件
 */
class DHBFragmentLifecycleLog : FragmentManager.FragmentLifecycleCallbacks()
