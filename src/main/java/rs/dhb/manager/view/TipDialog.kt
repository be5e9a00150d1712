/*
 * Builds a plain dialog around a styled TextView and shows it at once. The dialog closes on a tap
 * outside or when a main-looper timer fires after SHOW_DURATION_MS. Either way, the dismiss
 * listener runs onDismiss.
 */
package rs.dhb.manager.view

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rs.dhb.R

/**
 * 操作结果提示：居中显示一段文字，点击或 1.5 秒后关闭，关闭后执行 onDismiss
 */
object TipDialog {
    private const val SHOW_DURATION_MS = 1500L

    @JvmStatic
    @JvmOverloads
    fun show(activity: Activity, msg: String?, onDismiss: (() -> Unit)? = null) {
        val padding = activity.resources.getDimensionPixelSize(R.dimen.dimen_40_dip)
        val textView = TextView(activity).apply {
            text = msg
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(activity, R.color.white))
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // it twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.dimen_30_dip))
            setBackgroundColor(ContextCompat.getColor(activity, R.color.color_333333))
            setPadding(padding, padding, padding, padding)
        }
        val dialog = Dialog(activity).apply {
            setContentView(textView)
            setCanceledOnTouchOutside(true)
            setOnDismissListener { onDismiss?.invoke() }
        }
        dialog.show()
        Handler(Looper.getMainLooper()).postDelayed({
            // Skips the dismiss if the dialog is already closed or the activity is finishing.
            if (dialog.isShowing && !activity.isFinishing) dialog.dismiss()
        }, SHOW_DURATION_MS)
    }
}
