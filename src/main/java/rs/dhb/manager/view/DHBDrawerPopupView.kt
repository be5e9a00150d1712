/*
 * Resizes the drawer's content view after XPopup builds it: a subclass names the view and an
 * optional left gap, and the view gets that gap plus the rest of the screen width.
 */
package rs.dhb.manager.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lxj.xpopup.core.DrawerPopupView

/**
 * 侧滑弹窗基类：内容视图（getRealContentViewResId）左侧留出 getRealContentViewMarginLeft 的空白，
 * 其余屏幕宽度由内容占满
 */
abstract class DHBDrawerPopupView(context: Context) : DrawerPopupView(context) {

    abstract fun getRealContentViewResId(): Int

    open fun getRealContentViewMarginLeft(): Int = 0

    override fun initPopupContent() {
        super.initPopupContent()
        // If the view or its margin params are missing, layout is left as inflated.
        val contentView = findViewById<View>(getRealContentViewResId()) ?: return
        val params = contentView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = getRealContentViewMarginLeft()
        // Example: on a 1080 px wide screen with a 120 px margin the view becomes 960 px wide.
        params.width = resources.displayMetrics.widthPixels - params.leftMargin
        contentView.layoutParams = params
    }
}
