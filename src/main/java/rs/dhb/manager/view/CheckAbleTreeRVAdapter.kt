/*
 * The init block turns each ClientArea into a TreeNode tree held in roots, and refreshVisibleNodes
 * flattens that tree into visibleNodes, the rows actually shown. Each bind draws the row at
 * visibleNodes[position] and attaches its click handler. Expanding or collapsing changes the node,
 * rebuilds visibleNodes and redraws every row. selectItems is only read, on every bind.
 */
package rs.dhb.manager.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.rs.dhb.R
import com.rs.dhb.tools.okhttp.response.ClientArea
import com.zenvidex.dhbplugin.view.g.a.TreeNode

/**
 * 可勾选的地区树：根节点先显示，展开到 defaultExpandLevel 层；点有下级的节点展开 / 收起，
 * 点叶子节点回调 onNodeClick；与 selectItems 中 area_id 相同的节点显示为勾选
 */
class CheckAbleTreeRVAdapter(
    private val recyclerView: RecyclerView,
    datas: List<ClientArea>,
    private val selectItems: List<ClientArea>,
    defaultExpandLevel: Int,
    private val onNodeClick: (node: TreeNode<ClientArea>, position: Int) -> Unit
) : RecyclerView.Adapter<CheckAbleTreeRVAdapter.NodeHolder>() {

    private val roots = mutableListOf<TreeNode<ClientArea>>()
    /**
     * This list holds the rows in pre-order, and adapter position i is visibleNodes[i].
     */
    private val visibleNodes = mutableListOf<TreeNode<ClientArea>>()

    init {
        datas.forEachIndexed { index, area -> roots.add(buildNode(area, index, 0, null, defaultExpandLevel)) }
        refreshVisibleNodes()
    }

    private fun buildNode(
        area: ClientArea,
        index: Int,
        depth: Int,
        parent: TreeNode<ClientArea>?,
        defaultExpandLevel: Int
    ): TreeNode<ClientArea> {
        val node = TreeNode(index, depth, area.area_name ?: area.area_id, area)
        node.parent = parent
        // With defaultExpandLevel 1, the roots (depth 0) start expanded and all deeper nodes start
        // collapsed. The call runs before the children are attached, so each child then gets its
        // own call with its own depth.
        node.setExpandedRecursive(depth < defaultExpandLevel)
        area.children?.forEachIndexed { childIndex, child ->
            node.children.add(buildNode(child, childIndex, depth + 1, node, defaultExpandLevel))
        }
        return node
    }

    private fun refreshVisibleNodes() {
        visibleNodes.clear()
        // For example, root A expanded with children B (collapsed, with child C) and D yields the
        // rows A, B, D. C stays out until B is expanded.
        fun addVisible(node: TreeNode<ClientArea>) {
            visibleNodes.add(node)
            if (node.isExpanded()) node.children.forEach { addVisible(it) }
        }
        roots.forEach { addVisible(it) }
    }

    override fun getItemCount(): Int = visibleNodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeHolder =
        NodeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_check_able_tree, parent, false))

    override fun onBindViewHolder(holder: NodeHolder, position: Int) {
        val node = visibleNodes[position]
        val context = holder.itemView.context
        // The left padding grows by one dimen_40_dip per level, so depth 2 gets twice that width;
        // the other paddings are kept.
        val indent = context.resources.getDimensionPixelSize(R.dimen.dimen_40_dip) * node.getDepth()
        holder.itemView.setPadding(indent, holder.itemView.paddingTop, holder.itemView.paddingRight, holder.itemView.paddingBottom)
        holder.tvName.text = node.label
        // A row counts as chosen when any selected area has the same area_id, found by a linear
        // scan on each bind.
        val checked = selectItems.any { it.area_id == node.getData().area_id }
        holder.tvName.setTextColor(ContextCompat.getColor(context, if (checked) R.color.color_3487ED else R.color.color_333333))
        holder.ivCheck.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        holder.ivArrow.visibility = if (node.isLeaf()) View.INVISIBLE else View.VISIBLE
        holder.ivArrow.rotation = if (node.isExpanded()) 90f else 0f
        holder.itemView.setOnClickListener {
            // The handler reads the holder's current position instead of the bound one, and
            // ignores clicks while the holder has no position.
            val clicked = holder.adapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            if (node.isLeaf()) {
                onNodeClick(node, clicked)
            } else {
                node.setExpandedRecursive(!node.isExpanded())
                refreshVisibleNodes()
                // The whole dataset is refreshed because a toggle adds or removes a whole subtree
                // of rows. The scroll keeps the clicked node in view.
                notifyDataSetChanged()
                recyclerView.scrollToPosition(clicked)
            }
        }
    }

    class NodeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
        val ivArrow: ImageView = view.findViewById(R.id.ivArrow)
    }
}
