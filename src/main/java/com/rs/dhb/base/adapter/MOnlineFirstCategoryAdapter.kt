/*
 * Drives the first-level category ListView on the online ordering page. Each row shows a name, and
 * the row at selectedPosition is marked selected and colored blue. A click first moves the
 * selection and redraws, then hands the position, view and category_id to the optional
 * AdapterClickListener.
 */
package com.rs.dhb.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rs.dhb.R
import com.rs.dhb.categry.model.CategoryResult
import com.rs.dhb.web.js.AdapterClickListener

/**
 * 在线下单选商品页左侧的一级分类列表。点击某项后它成为选中项（高亮），并把位置和该分类的
 * category_id 交给 AdapterClickListener.adapterViewClicked。
 */
class MOnlineFirstCategoryAdapter(
    private val list: List<CategoryResult.CategoryItem>,
    private val context: Context,
    private val listView: ListView
) : BaseAdapter() {

    /**
     * -1 means no row is selected until the first click.
     */
    private var selectedPosition = -1
    private var adapterClickListener: AdapterClickListener? = null

    fun setAdapterClickListener(listener: AdapterClickListener) {
        adapterClickListener = listener
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Rows are inflated against listView with attach set to false, so they get its layout
        // params without being added to it.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_m_online_first_category, listView, false)
        val item = list[position]
        val nameTv = view.findViewById<TextView>(R.id.firstCategoryNameTv)
        nameTv.text = item.category_name
        val selected = position == selectedPosition
        // The selected state lets any state-list drawables in the row layout react to the current
        // selection.
        view.isSelected = selected
        nameTv.setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) R.color.common_m_default_blue else R.color.common_color_category_default
            )
        )
        view.setOnClickListener {
            // The selection is updated and a redraw is requested before the listener runs. The
            // previously selected row loses its highlight on the next getView.
            selectedPosition = position
            notifyDataSetChanged()
            adapterClickListener?.adapterViewClicked(position, it, item.category_id)
        }
        return view
    }
}
