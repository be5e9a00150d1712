/*
 * Drawer that inflates one titled three-column tag grid per group. onCreate marks the tags whose
 * value matches a preselected item, seeds selectedByGroup for each group, and links each adapter's
 * select callback to replace its group's entry and call dispatchSelected. dispatchSelected
 * flattens all groups in group order, so the listener always gets the whole selection, not only
 * the group that changed.
 */
package rs.dhb.manager.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.zenvidex.dhbplugin.view.DHBGridLayoutManager
import rs.dhb.manager.adapter.CommonSelectTagAdapter
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MCommonTagModel

/**
 * 右侧抽屉中按分组显示的商品标签（多选），selectItems 为已选标签（按 value 匹配）。每次选择变化
 * 都把全部已选标签及其名称（按分组顺序）交给监听器。
 */
@SuppressLint("ViewConstructor")
class MGoodsGridTagFilterView(
    context: Context,
    private val tagGroups: ArrayList<MCommonTagModel>,
    private val selectItems: ArrayList<CommonKeyValueItem>?,
    private val listener: DHBBaseTitleDrawerPopupView.OnTagsClickListener
) : DHBBaseTitleDrawerPopupView(context) {

    /** 分组下标 -> 该组已选标签 */
    private val selectedByGroup = LinkedHashMap<Int, ArrayList<CommonKeyValueItem>>()

    override fun getLayoutResId(): Int = R.layout.layout_m_goods_grid_tag_filter_view

    override fun getTitle(): String = "商品标签"

    override fun onCreate() {
        super.onCreate()
        val groupLl = findViewById<LinearLayout>(R.id.goodsTagGroupLl)
        tagGroups.forEachIndexed { index, group ->
            val groupView = LayoutInflater.from(context).inflate(R.layout.item_m_goods_tag_group, groupLl, false)
            groupView.findViewById<TextView>(R.id.tagGroupTitleTv).text = group.title
            val source = group.list
            val selection = HashSet<Int>()
            // Matching is by value alone, so one preselected item marks every tag with that value
            // in any group.
            source.forEachIndexed { position, item ->
                if (selectItems?.any { it.value == item.value } == true) selection.add(position)
            }
            // Every group is seeded, even with an empty list, so the map's insertion order equals
            // group order, which dispatchSelected relies on.
            selectedByGroup[index] = ArrayList(selection.sorted().map { source[it] })

            val adapter = object : CommonSelectTagAdapter<CommonKeyValueItem>(source) {
                override fun bindView(helper: BaseViewHolder?, item: CommonKeyValueItem?): CheckedTextView? {
                    val tag = helper?.getView<CheckedTextView>(R.id.nameTv)
                    tag?.text = item?.name
                    return tag
                }
            }
            adapter.setSelection(selection).setOnSelectListener(object : CommonSelectTagAdapter.OnSelectListener {
                override fun onSelect(selectPos: HashSet<Int>) {
                    // Positions are sorted before mapping so tags keep list order, e.g. a
                    // selection {3, 0} stores source[0] then source[3].
                    selectedByGroup[index] = ArrayList(selectPos.sorted().map { source[it] })
                    dispatchSelected()
                }
            })
            val recyclerView = groupView.findViewById<RecyclerView>(R.id.tagGroupRv)
            recyclerView.layoutManager = DHBGridLayoutManager(context, 3)
            recyclerView.adapter = adapter
            groupLl.addView(groupView)
        }
    }

    private fun dispatchSelected() {
        val items = ArrayList<CommonKeyValueItem>()
        val names = ArrayList<String>()
        selectedByGroup.values.forEach { group ->
            group.forEach {
                items.add(it)
                // A null name becomes an empty string, so names always has the same length and
                // order as items.
                names.add(it.name.orEmpty())
            }
        }
        listener.onTagsClick(items, names)
    }
}
