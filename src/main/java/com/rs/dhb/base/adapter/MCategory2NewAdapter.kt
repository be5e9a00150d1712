/*
 * Binds a flat list of second-level categories to name cells in a RecyclerView. A cell turns blue
 * when its name appears in the title path from an optional TitlePathProvider. Clicks go to an
 * optional listener with the view, the current adapter position and the fixed level code 2.
 * Without a provider nothing is highlighted, and without a listener clicks do nothing.
 */
package com.rs.dhb.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.categry.model.CategoryResult
import com.rs.dhb.category.listener.TitlePathProvider

/**
 * 二级分类网格。标题路径中含有的分类名称高亮；点击回调 (view, position, level)，level 为 2。
 */
class MCategory2NewAdapter(
    private val context: Context,
    private val list: List<CategoryResult.CategoryItem>?
) : RecyclerView.Adapter<MCategory2NewAdapter.Holder>() {

    private var titlePathProvider: TitlePathProvider? = null
    private var onItemClickListener: ((view: View, position: Int, code: Int) -> Unit)? = null

    fun setTitlePathProvider(provider: TitlePathProvider) {
        titlePathProvider = provider
    }

    fun setOnItemClickListener(listener: (view: View, position: Int, code: Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_m_category_name, parent, false))

    /**
     * A null list gives zero rows, so the non-null assertion in onBindViewHolder is only reached
     * when the list exists.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list!![position]
        holder.nameTv.text = item.category_name
        // The match is by name anywhere in the path. For example, path [Drinks, Juice] highlights
        // a cell named Juice whether it is the second or third entry. A missing provider or path
        // gives false.
        val selected = titlePathProvider?.getTitlePath()?.contains(item.category_name) == true
        holder.nameTv.setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) R.color.common_m_default_blue else R.color.common_color_category_default
            )
        )
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not captured at bind time, so it
            // reflects rows inserted or removed after binding.
            onItemClickListener?.invoke(it, holder.adapterPosition, LEVEL)
        }
    }

    /**
     * This holder and its name-cell layout are also reused by MCategory3NewAdapter's child grid.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.categoryNameTv)
    }

    companion object {
        const val LEVEL = 2
    }
}
