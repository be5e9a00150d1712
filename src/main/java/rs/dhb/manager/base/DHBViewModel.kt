/*
 * The activity reference is set by attach and dropped in onCleared. A recreated activity has to
 * call attach again, or this keeps pointing at the previous one.
 */
package rs.dhb.manager.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/**
 * 持有宿主 Activity 的 ViewModel 基类（用于加载框、生命周期绑定、读取 intent）
 */
open class DHBViewModel : ViewModel() {

    var activity: FragmentActivity? = null

    fun attach(activity: FragmentActivity) {
        this.activity = activity
    }

    override fun onCleared() {
        super.onCleared()
        activity = null
    }
}
