/*
 * Shows tag groups from the filter view's mLists, each as a title above a nested grid with
 * SPAN_COUNT columns. The selection of each group lives in selectedMap, keyed by group position.
 * It is filled once in init from mSelectItems by value, and clicks on nested tags change it in
 * place. Each click sends a copy of that group's current selection to the listener, together with
 * the group position.
 */
package rs.dhb.manager.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MCommonTagModel
import rs.dhb.manager.view.MCommonGridTagFilterView

/**
 * 标签分组列表：每组一个标题和一格标签（每行 SPAN_COUNT 个），组内可多选。
 * 初始选中项取自筛选视图的 mSelectItems（按 value 比较）；点一个标签切换其选中状态，
 * 并回调该组当前选中的全部标签
 */
class MCommonTagAdapter(
    private val context: Context,
    private val filterView: MCommonGridTagFilterView,
    private val listener: OnTagClickListener
) : BaseQuickAdapter<MCommonTagModel, BaseViewHolder>(R.layout.item_m_common_tag_group, filterView.mLists) {

    /**
     * Group position maps to the selected tags of that group; the nested click handler changes
     * these lists in place.
     */
    private val selectedMap = HashMap<Int, ArrayList<CommonKeyValueItem>>()

    init {
        // A tag starts out selected when any item in mSelectItems has the same value. A null
        // mSelectItems selects nothing, and a null mLists leaves the map empty.
        filterView.mLists?.forEachIndexed { index, model ->
            selectedMap[index] = ArrayList(model.list.filter { item ->
                filterView.mSelectItems?.any { it.value == item.value } == true
            })
        }
    }

    override fun convert(helper: BaseViewHolder, item: MCommonTagModel) {
        val groupIndex = helper.adapterPosition
        helper.setText(R.id.tvTagTitle, item.title)
        val tagRv = helper.getView<RecyclerView>(R.id.rvTags)
        tagRv.layoutManager = GridLayoutManager(context, MCommonGridTagFilterView.SPAN_COUNT)
        // getOrPut gives a group with no seeded entry an empty list, which is then kept for later
        // binds.
        val selected = selectedMap.getOrPut(groupIndex) { arrayListOf() }
        // A new nested adapter and layout manager are made each time the group row is bound. The
        // selection survives because it lives in selectedMap, not in the nested adapter.
        val tagAdapter = object : BaseQuickAdapter<CommonKeyValueItem, BaseViewHolder>(R.layout.item_m_common_tag, item.list) {
            override fun convert(tagHelper: BaseViewHolder, tag: CommonKeyValueItem) {
                val tagTv = tagHelper.getView<TextView>(R.id.tvTag)
                tagTv.text = tag.name
                // Compared by value, not by object, so any tag whose value matches a selected
                // entry shows as selected.
                val isChecked = selected.any { it.value == tag.value }
                tagTv.isSelected = isChecked
                tagTv.setTextColor(
                    ContextCompat.getColor(context, if (isChecked) R.color.color_3487ED else R.color.color_333333)
                )
            }
        }
        tagAdapter.setOnItemClickListener { adapter, _, position ->
            val tag = item.list[position]
            val checked = selected.firstOrNull { it.value == tag.value }
            // Toggles by value: the selected entry with this value is removed, or this tag is
            // added.
            if (checked != null) selected.remove(checked) else selected.add(tag)
            // Only the clicked cell is redrawn.
            adapter.notifyItemChanged(position)
            listener.onTagClick(groupIndex, ArrayList(selected))
        }
        tagRv.adapter = tagAdapter
    }

    interface OnTagClickListener {
        fun onTagClick(index: Int, items: ArrayList<CommonKeyValueItem>)
    }
}
