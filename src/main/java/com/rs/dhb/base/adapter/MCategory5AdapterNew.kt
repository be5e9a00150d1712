/*
 * Shows a category tree as a flat RecyclerView list. Expanding a row inserts its children into
 * items right after it, and collapsing removes the run of deeper rows that follows. Rows are
 * ItemData nodes linked to their parent row through parent_id. Children come from
 * data.second_category, keyed by the parent's category_id. Expansion state is kept in expandedIds.
 * Rows passed to setCurrentItems form a group in which expanding one collapses the others. Name
 * clicks report the row with a path rebuilt by walking up its parent rows.
 */
package com.rs.dhb.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.categry.model.CategoryResult
import com.rs.dhb.categry.model.ItemData
import com.rs.dhb.category.listener.TitlePathProvider
import java.util.UUID

/**
 * 多级（五级）分类树。行按树的顺序排列，子分类取自 second_category 中以父分类 id 为键的列表。
 * 有子分类的行（一级行除外）显示箭头，点箭头展开 / 收起；展开一个顶层行（setCurrentItems 给出）
 * 时收起其它顶层行。点分类名回调 (category_id, 名称, 层级, 位置, 标题路径)，路径从一级分类名
 * 开始，依次是各级父分类名和本分类名。
 */
class MCategory5AdapterNew(
    private val context: Context,
    private val data: CategoryResult.CategoryData,
    private val firstCategoryItem: CategoryResult.CategoryItem
) : RecyclerView.Adapter<MCategory5AdapterNew.Holder>() {

    /**
     * The visible tree in display order. A row's subtree is always the contiguous run of
     * deeper-level rows right after it, and collapse depends on that.
     */
    private val items = ArrayList<ItemData>()
    /**
     * Holds row ids (the UUIDs), not category ids, of the rows that are currently expanded.
     */
    private val expandedIds = HashSet<String?>()
    /**
     * Used with contains, which compares by equals, to decide whether the tapped row is in the
     * exclusive group. It is then filtered by identity to skip the tapped row itself.
     */
    private var currentItems: List<ItemData>? = null
    private var titlePathProvider: TitlePathProvider? = null
    private var onCategoryClickListener: ((categoryId: String, categoryName: String, level: Int, position: Int, titlePath: ArrayList<String>) -> Unit)? =
        null

    fun setTitlePathProvider(provider: TitlePathProvider) {
        titlePathProvider = provider
    }

    fun setOnCategoryClickListener(listener: (categoryId: String, categoryName: String, level: Int, position: Int, titlePath: ArrayList<String>) -> Unit) {
        onCategoryClickListener = listener
    }

    /**
     * 由 parent 的子分类生成下一层的行（同时记为 parent.children）
     */
    fun createChildItems(parent: ItemData): List<ItemData> {
        // Each child row gets a new random UUID, parent.id as its parent link and level
        // parent.level + 1. Re-expanding the same parent therefore creates rows with new ids. A
        // category with no entry in second_category gives an empty list.
        val children = data.second_category[parent.category_id].orEmpty().map {
            ItemData(UUID.randomUUID().toString(), it.category_id, it.category_name, parent.id, parent.level + 1, null, it)
        }
        // Replaces any earlier children of parent. items is not touched here; the caller inserts
        // the returned rows.
        parent.children = children.toMutableList()
        return children
    }

    fun addItems(list: List<ItemData>?, position: Int) {
        // A null or empty list does nothing. Otherwise position must be within 0..items.size, or
        // addAll throws IndexOutOfBoundsException.
        if (list.isNullOrEmpty()) return
        items.addAll(position, list)
        notifyDataSetChanged()
    }

    fun addItem(item: ItemData, position: Int) {
        // Same position range as addItems. The whole list is rebound afterwards.
        items.add(position, item)
        notifyDataSetChanged()
    }

    /**
     * 顶层行（展开时互斥）
     */
    fun setCurrentItems(list: List<ItemData>?) {
        currentItems = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_m_category5, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Indent grows by 30dip for each level below 1. Level 1 or lower gets 0, and level 3 gets
        // twice the 30dip pixel size. The left padding is set on every bind so a recycled row does
        // not keep another row's indent.
        val indent = context.resources.getDimensionPixelSize(R.dimen.dimen_30_dip) * (item.level - 1).coerceAtLeast(0)
        holder.itemView.setPadding(indent, holder.itemView.paddingTop, holder.itemView.paddingRight, holder.itemView.paddingBottom)
        holder.nameTv.text = item.category_name
        // Kotlin == compares list contents, so a row is blue only when its whole path equals the
        // provider's path. Without a provider, no row is blue.
        val selected = titlePathProvider?.getTitlePath() == pathOf(item)
        holder.nameTv.setTextColor(
            ContextCompat.getColor(
                context,
                if (selected) R.color.common_m_default_blue else R.color.common_color_category_default
            )
        )
        holder.nameTv.setOnClickListener {
            onCategoryClickListener?.invoke(
                item.category_id.orEmpty(), item.category_name.orEmpty(), item.level, holder.adapterPosition, pathOf(item)
            )
        }

        // Level-1 rows never show an arrow. INVISIBLE, unlike GONE, keeps the arrow's space so
        // names stay aligned.
        val expandable = item.level > 1 && !data.second_category[item.category_id].isNullOrEmpty()
        holder.arrowIv.visibility = if (expandable) View.VISIBLE else View.INVISIBLE
        // Down arrow for expanded rows, right arrow otherwise.
        holder.arrowIv.setImageResource(
            if (expandedIds.contains(item.id)) R.drawable.ic_more_bottom_gray else R.drawable.ic_more_right_gray
        )
        holder.arrowIv.setOnClickListener {
            if (expandedIds.contains(item.id)) {
                collapse(item)
            } else {
                // Exclusive expansion: when the tapped row is in the setCurrentItems group, every
                // other expanded member is collapsed first. Rows outside the group leave their
                // siblings open.
                if (currentItems?.contains(item) == true) {
                    currentItems?.filter { it !== item && expandedIds.contains(it.id) }?.forEach { collapse(it) }
                }
                expandedIds.add(item.id)
                // indexOf is taken after those collapses, because removing a subtree above this
                // row shifts its position.
                items.addAll(items.indexOf(item) + 1, createChildItems(item))
            }
            // A single full refresh covers both branches, since several rows may have been
            // inserted or removed.
            notifyDataSetChanged()
        }
    }

    /** 移除 item 之后层级更深的连续行（即它展开的子树） */
    private fun collapse(item: ItemData) {
        expandedIds.remove(item.id)
        // start stays fixed while rows at that index are removed, so each next deeper row slides
        // into start. The loop stops at the first row at the same or a shallower level. Example:
        // levels [2,3,4,3,2] after the collapsed row lose the 3, 4 and 3, then stop at the 2.
        // Nested expanded ids are cleared too, so those rows come back collapsed.
        val start = items.indexOf(item) + 1
        while (start < items.size && items[start].level > item.level) {
            expandedIds.remove(items[start].id)
            items.removeAt(start)
        }
    }

    private fun pathOf(item: ItemData): ArrayList<String> {
        val names = ArrayList<String>()
        var current: ItemData? = item
        // Walks up by parent_id among the current rows, adding each name at the front. It stops at
        // a level-1 row, whose own name is never added, or at a parent no longer in items.
        while (current != null && current.level > 1) {
            names.add(0, current.category_name.orEmpty())
            val parentId = current.parent_id
            current = items.firstOrNull { it.id == parentId }
        }
        // Example: a level-3 row Orange under a level-2 row Juice gives [first category name,
        // Juice, Orange].
        names.add(0, firstCategoryItem.category_name)
        return names
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTv: TextView = view.findViewById(R.id.category5NameTv)
        val arrowIv: ImageView = view.findViewById(R.id.category5ArrowIv)
    }
}
