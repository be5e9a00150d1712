package com.rs.dhb.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rs.dhb.R

/**
 * 列表外层的状态布局：无数据时在内容上方显示提示文字，有数据时隐藏
 */
class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val emptyTv: TextView by lazy {
        TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.color_999999))
            visibility = View.GONE
            this@StatusLayout.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun showEmpty(message: String) {
        emptyTv.text = message
        emptyTv.visibility = View.VISIBLE
    }

    fun showContent() {
        emptyTv.visibility = View.GONE
    }
}
