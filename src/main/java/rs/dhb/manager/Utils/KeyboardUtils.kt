/*
 * Hides the soft keyboard of the window that holds the given view.
 */
package rs.dhb.manager.Utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 系统软键盘工具
 */
object KeyboardUtils {

    /** 收起 view 所在窗口的系统软键盘 */
    @JvmStatic
    fun hideSoftInput(view: View) {
        // The as? cast gives null instead of throwing when no InputMethodManager comes back, and
        // the hide call is then skipped.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
