/*
 * Builds a titled tag picker in code: a label read from the layout's android:text, then a
 * three-column RecyclerView of tags. setData supplies the items, the first selection, the single
 * mode and the listener. Each tap goes through onTagClick, which edits selectedPositions, redraws
 * every tag and reports the sorted positions. The adapter reads items and selectedPositions
 * directly, so the two must describe the same list.
 */
package rs.dhb.manager.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import rs.dhb.manager.goods.model.CommonKeyValueItem

/**
 * 侧滑筛选中的标签选择项：标题（布局中的 android:text）和 3 列标签；
 * 点击已选中的标签取消选中，isSingle 时最多选中一个；选中位置变化后回调 onSelectItemsChangeListener
 */
class DHBGridFilterSideItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Public so owners can overwrite the title taken from android:text.
     */
    val tvLabel: TextView
    private val recyclerView: RecyclerView
    private var items: List<CommonKeyValueItem> = emptyList()
    /**
     * Holds indexes into items, not values; setData replaces both together so they match.
     */
    private val selectedPositions = mutableListOf<Int>()
    private var isSingle = false
    private var onSelectItemsChangeListener: ((List<Int>) -> Unit)? = null

    init {
        orientation = VERTICAL
        // Only android:text is read, at index 0 of the one-entry attribute array; getString gives
        // null when the attribute is absent.
        val ta = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val label = ta.getString(0)
        ta.recycle()
        val padding = resources.getDimensionPixelSize(R.dimen.dimen_30_dip)
        tvLabel = TextView(context).apply {
            text = label
            setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_28_dip))
            setPadding(padding, padding, padding, resources.getDimensionPixelSize(R.dimen.dimen_20_dip))
        }
        recyclerView = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            isNestedScrollingEnabled = false
            // Side padding is reduced by one tag margin so the outer edge of the tags lines up
            // with the title; e.g. with density 2 the margin is 8 px, so a 60 px padding becomes
            // 52 px.
            setPadding(padding - TAG_MARGIN_DP.dp(), 0, padding - TAG_MARGIN_DP.dp(), 0)
            adapter = TagAdapter()
        }
        addView(tvLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(
        items: List<CommonKeyValueItem>,
        selectedPosList: List<Int>,
        isSingle: Boolean = false,
        onSelectItemsChangeListener: ((List<Int>) -> Unit)? = null
    ) {
        this.items = items
        this.isSingle = isSingle
        this.onSelectItemsChangeListener = onSelectItemsChangeListener
        selectedPositions.clear()
        // In single mode only the first given position is kept, e.g. [2, 5] becomes [2]; an empty
        // list leaves nothing selected.
        selectedPositions.addAll(if (isSingle) selectedPosList.take(1) else selectedPosList)
        // setData does not call the listener; only taps report changes.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Runs with the position read at click time, so it always refers to the current items.
     */
    private fun onTagClick(position: Int) {
        // Tapping a selected tag deselects it even in single mode, so single mode allows zero or
        // one selection; tapping another tag in single mode first clears the old one.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            if (isSingle) selectedPositions.clear()
            selectedPositions.add(position)
        }
        recyclerView.adapter?.notifyDataSetChanged()
        // Positions are stored in tap order, so they are sorted first: taps on 4 then 1 report [1,
        // 4].
        onSelectItemsChangeListener?.invoke(selectedPositions.sorted())
    }

    /**
     * Converts dp to pixels and truncates, e.g. 4 at density 2.75 gives 11.
     */
    private fun Int.dp(): Int = (this * resources.displayMetrics.density).toInt()

    private inner class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tag = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_26_dip))
                val vertical = resources.getDimensionPixelSize(R.dimen.dimen_16_dip)
                setPadding(0, vertical, 0, vertical)
                layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    setMargins(TAG_MARGIN_DP.dp(), TAG_MARGIN_DP.dp(), TAG_MARGIN_DP.dp(), TAG_MARGIN_DP.dp())
                }
            }
            return object : RecyclerView.ViewHolder(tag) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tag = holder.itemView as TextView
            val checked = selectedPositions.contains(position)
            tag.text = items[position].name
            tag.setTextColor(ContextCompat.getColor(tag.context, if (checked) R.color.color_3487ED else R.color.color_333333))
            // A new drawable per bind gives each tag its own background, so recoloring one never
            // changes another.
            tag.background = GradientDrawable().apply {
                cornerRadius = tag.resources.getDimension(R.dimen.dimen_8_dip)
                setColor(ContextCompat.getColor(tag.context, if (checked) R.color.color_e8f3ff else R.color.color_f5f5f5))
            }
            tag.setOnClickListener {
                // A NO_POSITION result is ignored, so a tap during an adapter update does nothing.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) onTagClick(pos)
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        /**
         * Margin around each tag in dp; the RecyclerView padding subtracts the same amount.
         */
        private const val TAG_MARGIN_DP = 4
    }
}
