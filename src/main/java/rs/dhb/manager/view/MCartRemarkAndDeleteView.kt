/*
 * Horizontal pair of colored text buttons built in code, each passing its click to the one
 * listener set through setOnRemarkAndDeleteViewClickListener. The buttons read the listener at
 * click time, so it can be set or replaced after construction, and while it is null taps do
 * nothing.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rs.dhb.R

/**
 * 侧滑菜单中的“备注”“删除”两个按钮，点击交给 OnRemarkAndDeleteViewClickListener
 */
class MCartRemarkAndDeleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnRemarkAndDeleteViewClickListener {
        fun onRemarkClick()

        fun onDeleteClick()
    }

    private var listener: OnRemarkAndDeleteViewClickListener? = null

    init {
        orientation = HORIZONTAL
        // Added in this order, so the remark button sits left of the delete button.
        addView(createButton("备注", R.color.color_3487ED) { listener?.onRemarkClick() })
        addView(createButton("删除", R.color.color_FF6645) { listener?.onDeleteClick() })
    }

    fun setOnRemarkAndDeleteViewClickListener(listener: OnRemarkAndDeleteViewClickListener?) {
        this.listener = listener
    }

    /**
     * Each button is as wide as its text plus padding and as tall as this row.
     */
    private fun createButton(text: String, colorRes: Int, onClick: () -> Unit): TextView =
        TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_28_dip))
            setBackgroundColor(ContextCompat.getColor(context, colorRes))
            val padding = resources.getDimensionPixelSize(R.dimen.dimen_40_dip)
            setPadding(padding, 0, padding, 0)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            setOnClickListener { onClick() }
        }
}
