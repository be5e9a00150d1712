/*
 * Hides the soft keyboard of the window that a given view belongs to.
 */
package com.rs.dhb.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 输入框与软键盘
 */
object EditTextUtil {

    /** 收起 view 所在窗口的软键盘；view 为 null 时不处理 */
    fun hideSoftInput(view: View?) {
        if (view == null) return
        // Returns quietly when the service is missing or is not an InputMethodManager.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
