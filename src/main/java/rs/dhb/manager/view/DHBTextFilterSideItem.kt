/*
 * Filter row that inflates a fixed layout into itself and fills the label, value, hint, divider
 * and required marker from XML attributes. The initializer sets its views before calling
 * setEditAble, which later code can also call to toggle the row. setEditAble changes the enabled
 * state, transparency and arrow together.
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rs.dhb.R

/**
 * DHBItem for text data.
 * 包含一个标签和一个值
 */
class DHBTextFilterSideItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init from the inflated layout; exposed so callers can update the row
     * directly.
     */
    val llFilterItem: View
    val tvLabel: TextView
    val tvValue: TextView
    val divider: View
    val vRequired: View

    init {
        orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(R.layout.item_filter_text_data, this, true)
        llFilterItem = view.findViewById(R.id.llFilterItem)
        tvLabel = view.findViewById(R.id.tvLabel)
        tvValue = view.findViewById(R.id.tvValue)
        divider = view.findViewById(R.id.divider)
        vRequired = view.findViewById(R.id.vRequired)
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.DHBTextFilterSideItem,
            defStyleAttr, 0
        )
        // 按 R.styleable.DHBTextFilterSideItem 中的下标读取属性
        val label = ta.getString(3)
        val value = ta.getString(5)
        val hint = ta.getString(1)
        val divider = ta.getBoolean(4, true)
        val showRequired = ta.getBoolean(2, false)
        val editable = ta.getBoolean(0, true)

        ta.recycle()
        // Top and bottom padding both come from paddingTop, or from the dimension when it is 0.
        // For example, paddingTop 12px gives 12px above and below the inner row. Left and right
        // are copied from this view.
        val verticalPadding = if (paddingTop == 0) {
            resources.getDimensionPixelSize(R.dimen.dimen_30_dip)
        } else {
            paddingTop
        }
        llFilterItem.setPadding(
            paddingLeft,
            verticalPadding,
            paddingRight,
            verticalPadding
        )

        tvLabel.text = label
        tvValue.text = value
        tvValue.hint = hint
        // The local Boolean divider shadows the field, so the view needs this.
        this.divider.visibility = if (divider) VISIBLE else GONE
        vRequired.visibility = if (showRequired) VISIBLE else GONE

        setEditAble(editable)
    }

    /**
     * Only this view's own enabled flag is set; children keep their state. When not editable, the
     * row drops to 0.6 alpha and loses its end arrow. When editable, it returns to full alpha and
     * shows the arrow again.
     */
    fun setEditAble(editAble: Boolean) {
        super.setEnabled(editAble)
        alpha = if (editAble) 1.0F else 0.6F
        tvValue.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (editAble) R.drawable.ic_arrow_black_right else 0,
            0
        )
    }

}
