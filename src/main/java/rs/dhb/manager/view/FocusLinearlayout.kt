/*
 * Focusable container that requests focus on each touch-down it handles itself, which takes focus
 * away from a child input.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 弹窗内容容器：点击空白处时自己取得焦点，使正在编辑的输入框失去焦点。
 */
class FocusLinearlayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * Only touches that no child consumes reach here, so taps on inputs or buttons keep their own
     * focus handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            requestFocus()
        }
        return super.onTouchEvent(event)
    }
}
