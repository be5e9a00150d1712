/*
 * Base adapter for a grid of tag views whose checked state is kept as a set of adapter positions.
 * Subclasses bind each item and return its CheckedTextView. convert sets the checked state from
 * the set and toggles it on click. setSelection replaces the whole set, and a HashSet from
 * FilterHelper.buildSelection fits it, then redraws. Every change passes a copy of the set to the
 * listener.
 */
package rs.dhb.manager.adapter

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R

/**
 * 标签网格的选择适配器：子类负责把条目绑定到一个 CheckedTextView 并返回它，选中状态由这里维护。
 * 单选时点选中的条目会取消选中，点其它条目会替换当前选中。每次变化都把选中位置交给监听器。
 */
abstract class CommonSelectTagAdapter<T>(source: List<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_common_select_tag, source) {

    private var singleSelect = false
    /**
     * Adapter positions that are currently checked.
     */
    private val selection = HashSet<Int>()
    private var onSelectListener: OnSelectListener? = null

    abstract fun bindView(helper: BaseViewHolder?, item: T?): CheckedTextView?

    fun setSingleSelect(singleSelect: Boolean): CommonSelectTagAdapter<T> {
        this.singleSelect = singleSelect
        return this
    }

    fun setSelection(positions: HashSet<Int>): CommonSelectTagAdapter<T> {
        selection.clear()
        selection.addAll(positions)
        notifyDataSetChanged()
        return this
    }

    fun setOnSelectListener(listener: OnSelectListener): CommonSelectTagAdapter<T> {
        onSelectListener = listener
        return this
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        // When a subclass returns null, that row gets no checked state and no click handling.
        val tagView = bindView(helper, item) ?: return
        tagView.isChecked = selection.contains(helper.layoutPosition)
        tagView.setOnClickListener {
            // The position is read when the click happens, not when the row is bound, so it
            // matches the row's current place.
            val position = helper.adapterPosition
            if (selection.contains(position)) {
                selection.remove(position)
            } else {
                // Single mode clears the set before adding, so a new tap replaces the old choice:
                // {2} then tap 4 gives {4}, and tapping 4 again gives {}.
                if (singleSelect) selection.clear()
                selection.add(position)
            }
            notifyDataSetChanged()
            // The listener gets a copy, so changing it leaves the adapter's set untouched.
            onSelectListener?.onSelect(HashSet(selection))
        }
    }

    interface OnSelectListener {
        fun onSelect(selectPos: HashSet<Int>)
    }
}
