/*
 * Vertical container with two visibility states: collapse shows only the children whose ids were
 * given to setFixedChild, and expand shows every child.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 可展开/收起的纵向布局：收起时只显示 setFixedChild 指定 id 的子 View，展开时显示全部
 */
class DHBExpandLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val fixedChildIds = mutableListOf<Int>()

    var isExpanded: Boolean = false
        private set

    init {
        orientation = VERTICAL
    }

    /** 设置收起时仍显示的子 View，并进入收起状态 */
    fun setFixedChild(ids: MutableList<Int>) {
        fixedChildIds.clear()
        fixedChildIds.addAll(ids)
        // Collapsing right away means each call to setFixedChild resets the layout to the
        // collapsed state.
        collapse()
    }

    fun expand() {
        isExpanded = true
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.VISIBLE
        }
    }

    fun collapse() {
        isExpanded = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children added after the last expand or collapse keep their own visibility until one
            // of these runs again.
            child.visibility = if (fixedChildIds.contains(child.id)) View.VISIBLE else View.GONE
        }
    }
}
