/*
 * A drawer popup that slides in from the right, lists key-value items, shows which one is
 * selected, and reports a tap to the listener before closing. The adapter is built in onCreate and
 * reads the shared lists and mSelectItems. Clicks change mSelectItems in place, so a caller that
 * passed its own list sees the new selection. excludeFirstItemClick should be called before
 * showPopup so that a tap on position 0 reports null.
 */
package rs.dhb.manager.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.rs.dhb.R
import com.rs.dhb.utils.EmptyViewFactory
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager
import kotlinx.android.synthetic.main.layout_m_common_list_filterview.view.*
import rs.dhb.manager.goods.model.CommonKeyValueItem

class MCommonListTagFilterView(
    context: Context,
    lists: ArrayList<CommonKeyValueItem>,
    mSelectItems: ArrayList<CommonKeyValueItem>?,
    private var showTitle: String = "",
    unCheckAble: Boolean,
    listener: DHBBaseTitleDrawerPopupView.OnTagClickListener
) : DHBBaseTitleDrawerPopupView(context) {

    /**
     * Every assignment redraws the rows. During init mAdapter is still null, so no redraw happens
     * then.
     */
    var mSelectItems: ArrayList<CommonKeyValueItem>? = null
        set(value) {
            field = value
            mAdapter?.notifyDataSetChanged()
        }

    protected var mAdapter: BaseQuickAdapter<CommonKeyValueItem, BaseViewHolder>? = null
    protected var lists: ArrayList<CommonKeyValueItem>? = null
    var mExcludeFirstItemClick = false
    var listener: DHBBaseTitleDrawerPopupView.OnTagClickListener? = null

    init {
        this.mSelectItems = mSelectItems
        this.lists = lists
        this.listener = listener
    }

    private fun setAdapter() {
        mAdapter = object :
            BaseQuickAdapter<CommonKeyValueItem, BaseViewHolder>(R.layout.item_common_list_tag, lists) {
            override fun convert(viewHolder: BaseViewHolder, data: CommonKeyValueItem) {
                viewHolder.setText(R.id.itemTitle, data.name)
                val selectTv = viewHolder.getView<TextView>(R.id.selectTv)
                // The match is by value, not by identity, so a separate object with an equal value
                // counts as selected.
                val select = mSelectItems?.firstOrNull { it.value == data.value }
                // INVISIBLE keeps the indicator's space in the layout, so the titles stay in place
                // when the selection changes.
                if (select != null) selectTv.visibility = View.VISIBLE
                else selectTv.visibility = View.INVISIBLE
            }
        }
        goodsTagRv?.layoutManager = DHBLinearLayoutManager(context)
        goodsTagRv?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val ss = lists!![position]
                // Single selection: clicking the selected item clears it, otherwise it replaces the selection
                val isSelect = mSelectItems?.firstOrNull { it.value == ss.value } != null
                // The clear runs before the add, so at most one item stays selected. If
                // mSelectItems is null, nothing is recorded and the listener receives null.
                mSelectItems?.clear()
                if (!isSelect) {
                    mSelectItems?.add(lists!![position])
                }
                // With the flag set, a tap on row 0 still updates mSelectItems, but the listener
                // receives null. A tap on row 2 passes that row's item.
                if (mExcludeFirstItemClick && position == 0) {
                    listener?.onTagClick(position, null)
                } else {
                    listener?.onTagClick(position, mSelectItems?.lastOrNull())
                }
                dismiss()
            }

        })
        mAdapter?.setEmptyView(EmptyViewFactory.createEmptyView(context))
    }

    override fun getTitle(): String {
        return showTitle
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_m_common_list_filterview
    }

    override fun onBackPressed(): Boolean {
        dismiss()
        return super.onBackPressed()
    }

    override fun onCreate() {
        super.onCreate()
        setAdapter()
    }

    /**
     * Returns this so calls can be chained, as in excludeFirstItemClick(true).showPopup().
     */
    fun excludeFirstItemClick(excludeFirstItemClick: Boolean): MCommonListTagFilterView {
        mExcludeFirstItemClick = excludeFirstItemClick
        return this
    }

    fun showPopup(): BasePopupView? {
        return XPopup.Builder(context)
            .popupPosition(PopupPosition.Right)
            .b0(true)
            .S(false)
            .asCustom(
                this
            ).show()
    }
}
