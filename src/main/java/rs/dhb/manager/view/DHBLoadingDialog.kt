/*
 * Dialog whose rounded dark panel, icon and text are built in code. The constructor sets the first
 * icon and message, and showMessage swaps both and shows the dialog if hidden, so one instance can
 * go from a progress state to a result state without being rebuilt.
 */
package rs.dhb.manager.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 带图标的进度/结果提示框：show 显示，showMessage 更换文字与图标（如“处理中”变为结果），dismiss 关闭
 */
class DHBLoadingDialog(
    activity: Activity,
    iconRes: Int,
    message: String?,
    cancelable: Boolean
) : Dialog(activity) {

    private val ivIcon: ImageView
    private val tvMessage: TextView

    init {
        // Must come before setContentView, since Android rejects window feature requests once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = activity.resources.displayMetrics.density
        // Sizes are dp times density, e.g. at density 3 the padding is 60 px, the icon 108 px and
        // the minimum width 360 px.
        val padding = (20 * density).toInt()
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            minimumWidth = (120 * density).toInt()
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
        }
        ivIcon = ImageView(activity)
        tvMessage = TextView(activity).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setPadding(0, padding / 2, 0, 0)
        }
        val iconSize = (36 * density).toInt()
        content.addView(ivIcon, LinearLayout.LayoutParams(iconSize, iconSize))
        content.addView(tvMessage)
        setContentView(content)
        // A transparent window background leaves only the rounded panel visible instead of the
        // default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(cancelable)
        setMessage(message, iconRes)
    }

    fun showMessage(message: String?, iconRes: Int) {
        setMessage(message, iconRes)
        // When already showing, only the text and icon change.
        if (!isShowing) show()
    }

    private fun setMessage(message: String?, iconRes: Int) {
        tvMessage.text = message
        ivIcon.setImageResource(iconRes)
    }
}
