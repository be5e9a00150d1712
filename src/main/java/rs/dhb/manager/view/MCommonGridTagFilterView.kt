/*
 * Shows groups of tags, one MCommonTagModel per group, in a drawer popup that opens from the
 * right, using MCommonTagAdapter. mRetParmMap holds the chosen items for each group, keyed by
 * group index. onCreate first fills it from mSelectItems and then wires the adapter. Each tag
 * click replaces one group's entry. All groups are then flattened in index order and passed to
 * mListener as parallel item and name lists.
 */
package rs.dhb.manager.view

import android.content.Context
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.orhanobut.logger.d
import com.rs.dhb.R
import com.rs.dhb.utils.EmptyViewFactory
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import kotlinx.android.synthetic.main.layout_m_common_tag_filterview.view.*
import rs.dhb.manager.adapter.MCommonTagAdapter
import rs.dhb.manager.goods.model.CommonKeyValueItem
import rs.dhb.manager.goods.model.MCommonTagModel

class MCommonGridTagFilterView(
    context: Context,
    var mLists: ArrayList<MCommonTagModel>?,
    var mSelectItems: ArrayList<CommonKeyValueItem>?,
    val mTitle: String = "选择客户标签",
    var mListener: DHBBaseTitleDrawerPopupView.OnTagsClickListener ,
) : DHBBaseTitleDrawerPopupView(context) {

    /**
     * Entries are inserted for indices 0..n-1 in order, so iterating the LinkedHashMap yields
     * groups in that order.
     */
    private var mRetParmMap = LinkedHashMap<Int, ArrayList<CommonKeyValueItem>>()

    // Groups the preselected items by the index of the tag model that contains them
    private fun initSelectedMap(list: ArrayList<MCommonTagModel>?) {
        val size = list?.size ?: 0
        for (index in 0 until size) {
            // Every group gets an entry even when nothing is preselected, so flattening always
            // sees each index.
            mRetParmMap[index] = arrayListOf<CommonKeyValueItem>()
        }
        // A preselected value that appears in several groups is added to each of them. Values
        // found in no group are dropped. For example, value "a" present in groups 0 and 2 gives
        // {0:[a], 1:[], 2:[a]}.
        mSelectItems?.forEach { selectItem ->
            var count = 0
            list?.forEach {
                val filterItem = it.list.find { item ->
                    selectItem.value == item.value
                }
                if (filterItem != null) {
                    mRetParmMap[count]?.add(filterItem)
                }
                // count follows the group index because forEach supplies no index.
                ++count
            }
        }
    }

    override fun onBackPressed(): Boolean {
        p()
        return super.onBackPressed()
    }

    override fun onCreate() {
        initSelectedMap(mLists)
        goodsTagRv.layoutManager = DHBLinearLayoutManager(context)
        val goodsTagAdapter = MCommonTagAdapter(
            context,
            this@MCommonGridTagFilterView,
            object : MCommonTagAdapter.OnTagClickListener {
                override fun onTagClick(index: Int, items: ArrayList<CommonKeyValueItem>) {
                    // The adapter's list replaces this group's previous selection outright rather
                    // than being merged into it.
                    mRetParmMap[index] = items
                    d.g("TAG", "onMGoodsTagClick: ${JSON.toJSONString(mRetParmMap)}")
                    dispatchSelectedTags()
                }

                private fun dispatchSelectedTags() {
                    val tmpList = arrayListOf<CommonKeyValueItem>()
                    val mRetStrList = ArrayList<String>()
                    mRetParmMap.forEach {
                        it.value.forEach {
                            // Each selected item needs a non-null name here. Names and items are
                            // added together, so name i belongs to item i.
                            mRetStrList.add(it.name!!)
                            tmpList.add(it)
                        }
                    }
                    mListener.onTagsClick(tmpList, mRetStrList)
                }
            })
        goodsTagAdapter.emptyView = EmptyViewFactory.createEmptyView(context)
        goodsTagRv.adapter = goodsTagAdapter
    }

    override fun getLayoutResId() = R.layout.layout_m_common_tag_filterview


    override fun getTitle(): String = mTitle

    /**
     * Every read of this property builds and shows a new popup that hosts this view.
     */
    val dialog: BasePopupView?
        get() = XPopup.Builder(context)
            .popupPosition(PopupPosition.Right)
            .b0(true)
            .S(false)
            .asCustom(this)
            .show()

    companion object {
        val SPAN_COUNT = 3
    }
}
