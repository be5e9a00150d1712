/*
 * Generic tree node holding a payload, label, index, order and a stored depth, linked to its
 * parent and children by public fields that callers wire up. Expansion state is kept per node, and
 * collapsing spreads down the subtree.
 */
package com.zenvidex.dhbplugin.view.g.a

import java.util.ArrayList

class TreeNode<T>(
    @JvmField var index: Int,
    private var depth: Int,  //节点层级
    @JvmField var label: String?,  //区分内容的标签
    private var data: T  //节点的数据(内容)
) {
    @JvmField
    var parent //父节点
            : TreeNode<T>? = null
    @JvmField
    var children //子节点
            : MutableList<TreeNode<T>> =
        ArrayList()
    private var mark
            = 0
    private var expanded //树状展开标示
            : Boolean = false
    @JvmField
    var order: Int = 0


    /**
     * 是否是叶子节点
     */
    fun isLeaf(): Boolean {
        return children.size == 0
    }

    /**
     * 算出节点的层级
     */
    fun countAncestors(): Int {
        // Walks the parent chain, so a root gives 0 and its grandchild gives 2; this is computed
        // apart from the stored depth, which only the constructor or setDepth changes.
        val p = parent
        return if (p == null) 0 else p.countAncestors() + 1
    }

    /**
     * 节点的层级
     */
    fun getDepth(): Int {
        return depth
    }

    /**
     * 节点的(父节点)是否展开
     */
    fun isParentExpanded(): Boolean {
        // A root has no parent and always reports false.
        return if (parent == null) false else parent!!.expanded
    }

    /**
     * 节点是否是根节点
     */
    fun isRoot(): Boolean {
        return parent == null
    }

    /**
     * 节点是否展开
     */
    fun isExpanded(): Boolean {
        return expanded
    }

    fun setExpandedRecursive(expandedRecursive: Boolean) {
        this.expanded = expandedRecursive

        if (!expandedRecursive) {
            for (node in children) {
                node.setExpandedRecursive(expandedRecursive)
            }
        }
    }

    fun setMark(mark: Int) {
        this.mark = mark
    }

    fun getData(): T {
        return data
    }

    fun setData(data: T) {
        this.data = data
    }

    fun setDepth(depth: Int) {
        this.depth = depth
    }


}
