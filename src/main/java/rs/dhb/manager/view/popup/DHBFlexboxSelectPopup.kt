/*
 * An attach popup that builds one TextView per item into a FlexboxLayout, so the options wrap
 * across lines. Selection is decided by id: the getIdsFocus value of each selected item is
 * collected once, and an item is highlighted when its own id is in that list. A tap reports the
 * position and the item, then dismisses. onDismiss then runs the optional listener, which also
 * fires on every other kind of dismissal.
 */
package rs.dhb.manager.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.lxj.xpopup.core.AttachPopupView
import com.rs.dhb.R

/**
 * 依附在某个视图下方的流式选择弹窗：每项显示 getItemName，getIdsFocus 与 selected 中某项相同的为选中态；
 * 点击一项回调 (位置, 该项) 后关闭，关闭时再回调 onDismissListener
 */
@SuppressLint("ViewConstructor")
abstract class DHBFlexboxSelectPopup<T>(
    context: Context,
    private val items: List<T>,
    private val selected: List<T>,
    private val onItemSelect: (position: Int, item: T) -> Unit,
    private val onDismissListener: (() -> Unit)?
) : AttachPopupView(context) {

    /**
     * Ids are compared with equals through List.contains, so return values that have value
     * equality. For example, a selected id "2" highlights the item whose id is "2".
     */
    abstract fun getIdsFocus(t: T): Any

    abstract fun getItemName(t: T): String

    override fun getImplLayoutId(): Int = R.layout.popup_flexbox_select

    override fun onCreate() {
        super.onCreate()
        val flexbox = findViewById<FlexboxLayout>(R.id.flexboxLayout)
        // Cleared first so a rebuilt popup does not add a second copy of every option.
        flexbox.removeAllViews()
        val focusIds = selected.map { getIdsFocus(it) }
        val padding = resources.getDimensionPixelSize(R.dimen.dimen_20_dip)
        // Used both as the vertical padding and as the outer margin of every option.
        val margin = resources.getDimensionPixelSize(R.dimen.dimen_10_dip)
        items.forEachIndexed { position, item ->
            val itemView = TextView(context).apply {
                text = getItemName(item)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_26_dip))
                setPadding(padding, margin, padding, margin)
                setBackgroundResource(R.drawable.bg_flexbox_select_item)
                // Must be set before the text colour below, which reads isSelected.
                isSelected = focusIds.contains(getIdsFocus(item))
                setTextColor(
                    ContextCompat.getColor(context, if (isSelected) R.color.color_3487ED else R.color.color_333333)
                )
                setOnClickListener {
                    onItemSelect(position, item)
                    dismiss()
                }
            }
            val params = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(margin, margin, margin, margin)
            flexbox.addView(itemView, params)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        onDismissListener?.invoke()
    }
}
