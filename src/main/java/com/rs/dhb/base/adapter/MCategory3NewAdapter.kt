/*
 * Builds the third-level category panel as a vertical list of second-level headings. Each heading
 * holds a three-column grid of its children, looked up in categoryData.second_category by the
 * heading's category_id. Heading clicks and child clicks go to the same listener, with a newly
 * built path whose first entry is firstCategoryItem's name. Highlighting reads the
 * TitlePathProvider on every bind. A heading is blue only when the path has exactly two entries
 * and contains its name. A child is blue whenever its name is anywhere in the path.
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
import com.zenvidex.dhbplugin.view.DHBGridLayoutManager

/**
 * 三级分类面板：每行是一个二级分类（标题）及其三级分类网格（取自 second_category 中以该二级
 * 分类 id 为键的列表）。点击标题或三级分类回调 (category_id, 标题路径)，路径从一级分类名开始，
 * 如 ["饮料", "果汁", "橙汁"]。
 */
class MCategory3NewAdapter(
    private val context: Context,
    private val list: List<CategoryResult.CategoryItem>?,
    private val categoryData: CategoryResult.CategoryData?,
    private val firstCategoryItem: CategoryResult.CategoryItem
) : RecyclerView.Adapter<MCategory3NewAdapter.Holder>() {

    private var titlePathProvider: TitlePathProvider? = null
    private var onCategoryClickListener: ((categoryId: String, titlePath: ArrayList<String>) -> Unit)? = null

    fun setTitlePathProvider(provider: TitlePathProvider) {
        titlePathProvider = provider
    }

    fun setOnCategoryClickListener(listener: (categoryId: String, titlePath: ArrayList<String>) -> Unit) {
        onCategoryClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_m_category3, parent, false))

    /**
     * A null list means no rows. Binding asserts the list is non-null, which only happens once it
     * has rows.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val second = list!![position]
        val path = titlePathProvider?.getTitlePath()
        holder.titleTv.text = second.category_name
        // Example: path [Drinks, Juice] highlights heading Juice. Path [Drinks, Juice, Orange]
        // does not, because its size is 3 even though it contains Juice.
        holder.titleTv.setTextColor(colorOf(path?.size == 2 && path.contains(second.category_name)))
        holder.titleTv.setOnClickListener {
            // The heading's path has two names: the first-level category and this heading.
            onCategoryClickListener?.invoke(
                second.category_id,
                arrayListOf(firstCategoryItem.category_name, second.category_name)
            )
        }
        // A missing categoryData, a missing map or an absent key all give an empty list, which
        // leaves the heading with an empty grid.
        val children = categoryData?.second_category?.get(second.category_id).orEmpty()
        // A new layout manager and a new ChildAdapter are set on every bind. A recycled row
        // therefore never shows the previous heading's children.
        holder.childRv.layoutManager = DHBGridLayoutManager(context, 3)
        holder.childRv.adapter = ChildAdapter(second, children)
    }

    /**
     * Shared by headings and child cells so both use the same blue and default colors.
     */
    private fun colorOf(selected: Boolean): Int = ContextCompat.getColor(
        context,
        if (selected) R.color.common_m_default_blue else R.color.common_color_category_default
    )

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTv: TextView = view.findViewById(R.id.category3TitleTv)
        val childRv: RecyclerView = view.findViewById(R.id.category3ChildRv)
    }

    /**
     * This is an inner class, so it reads the outer context, titlePathProvider and
     * onCategoryClickListener when it binds or is clicked. A listener set after the grid is built
     * is still used.
     */
    private inner class ChildAdapter(
        private val second: CategoryResult.CategoryItem,
        private val children: List<CategoryResult.CategoryItem>
    ) : RecyclerView.Adapter<MCategory2NewAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MCategory2NewAdapter.Holder =
            MCategory2NewAdapter.Holder(
                LayoutInflater.from(context).inflate(R.layout.item_m_category_name, parent, false)
            )

        override fun getItemCount(): Int = children.size

        override fun onBindViewHolder(holder: MCategory2NewAdapter.Holder, position: Int) {
            val third = children[position]
            holder.nameTv.text = third.category_name
            // The path is fetched again for each child. A name match anywhere in it highlights the
            // child, regardless of the path's length.
            holder.nameTv.setTextColor(colorOf(titlePathProvider?.getTitlePath()?.contains(third.category_name) == true))
            holder.itemView.setOnClickListener {
                // The child's path has three names: the first-level category, this grid's heading
                // and the clicked child.
                onCategoryClickListener?.invoke(
                    third.category_id,
                    arrayListOf(firstCategoryItem.category_name, second.category_name, third.category_name)
                )
            }
        }
    }
}
