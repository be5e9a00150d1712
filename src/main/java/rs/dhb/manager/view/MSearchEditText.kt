/*
 * focusInput requests focus at once, then posts the keyboard request so it runs on a later pass of
 * the view's message queue, after the focus change. If the input service is missing, the null-safe
 * call skips it.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import com.zenvidex.dhbplugin.view.ClearEditText

/**
 * 搜索输入框：focusInput 让它获得焦点并弹出软键盘
 */
class MSearchEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ClearEditText(context, attrs) {

    fun focusInput() {
        requestFocus()
        post {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
