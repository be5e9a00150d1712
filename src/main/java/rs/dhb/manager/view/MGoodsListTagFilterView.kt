/*
 * Drawer with a one-column option list where a check mark is visible for each option whose value
 * is in selectedValues. onCreate builds the adapter over lists, and each tap goes to onItemClick,
 * which updates selectedValues, redraws all rows, calls the listener and, in single mode, closes
 * the drawer.
 */
package rs.dhb.manager.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.R
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import rs.dhb.manager.goods.model.CommonKeyValueItem

/**
 * 右侧抽屉中的选项列表，selectValue 为当前选中项的 value。单选时点一项即选中它（再点已选中的项则
 * 取消），回调后关闭抽屉；多选时只切换该项，抽屉不关闭。回调的 item 在取消选中时为 null。
 */
@SuppressLint("ViewConstructor")
class MGoodsListTagFilterView(
    context: Context,
    private val lists: ArrayList<CommonKeyValueItem>,
    selectValue: String,
    private val showTitle: String,
    private val listener: DHBBaseTitleDrawerPopupView.OnTagClickListener
) : DHBBaseTitleDrawerPopupView(context) {

    private var singleSelect = false
    /**
     * Holds values, so options sharing a value show as selected together.
     */
    private val selectedValues = HashSet<String?>()

    init {
        // An empty selectValue means nothing starts selected.
        if (selectValue.isNotEmpty()) selectedValues.add(selectValue)
    }

    fun setSingleSelect(singleSelect: Boolean): MGoodsListTagFilterView {
        this.singleSelect = singleSelect
        return this
    }

    override fun getLayoutResId(): Int = R.layout.layout_m_goods_list_tag_filter_view

    override fun getTitle(): String = showTitle

    override fun onCreate() {
        super.onCreate()
        val adapter = object : BaseQuickAdapter<CommonKeyValueItem, BaseViewHolder>(R.layout.item_m_goods_list_tag, lists) {
            override fun convert(helper: BaseViewHolder, item: CommonKeyValueItem) {
                helper.setText(R.id.tagNameTv, item.name)
                // INVISIBLE rather than GONE keeps the row layout the same whether it is checked
                // or not.
                helper.getView<TextView>(R.id.tagSelectTv).visibility =
                    if (selectedValues.contains(item.value)) View.VISIBLE else View.INVISIBLE
            }
        }
        adapter.setOnItemClickListener { quickAdapter, _, position -> onItemClick(quickAdapter, position) }
        val recyclerView = findViewById<RecyclerView>(R.id.goodsListTagRv)
        recyclerView.layoutManager = DHBLinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val item = lists[position]
        val wasSelected = selectedValues.contains(item.value)
        // In single mode the set is cleared first, so tapping the selected option leaves nothing
        // selected and tapping another leaves only that one: with A selected, tapping B gives {B}.
        if (singleSelect) selectedValues.clear()
        if (wasSelected) selectedValues.remove(item.value) else selectedValues.add(item.value)
        adapter.notifyDataSetChanged()
        // A null item tells the listener the tapped option was deselected; the position is still
        // the tapped index.
        listener.onTagClick(position, if (wasSelected) null else item)
        if (singleSelect) dismiss()
    }
}
