package rs.dhb.manager.base.visibility

import android.view.View

/**
 * 统一设置View的可见性
 * @param visible 是否显示
 * @param gone true表示gone, false表示invisible
 */
fun View.setVisibility(visible: Boolean, gone: Boolean = true) {
    // visible wins over gone, so gone only chooses between GONE and INVISIBLE when hidden.
    visibility = if (visible) {
        View.VISIBLE
    } else if (gone) {
        View.GONE
    } else {
        View.INVISIBLE
    }
}
