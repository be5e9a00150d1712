/*
 * Reads and writes one key of a goods filter map, where each key holds the list of selected items.
 * buildSelection turns the current selection into candidate positions by comparing value.
 * applySelection turns positions picked in a tag grid back into items, in candidate order, and
 * stores them through putItems. A null map makes the read helpers return null or "" and makes the
 * writes do nothing.
 */
package rs.dhb.manager.Utils

import rs.dhb.manager.goods.model.CommonKeyValueItem

/**
 * 商品筛选抽屉的筛选条件读写：筛选 map 以筛选项 key 对应已选条目列表，空列表表示不按该项筛选
 */
object FilterHelper {

    /** 该项已选的第一个条目（单选项的当前值），没有时为 null */
    fun findItem(map: Map<String, List<CommonKeyValueItem>>?, key: String): CommonKeyValueItem? =
        map?.get(key)?.firstOrNull()

    /** 该项已选条目的名称，用 "、" 连接，如 "新品、热卖" */
    fun findLabel(map: Map<String, List<CommonKeyValueItem>>?, key: String): String =
        map?.get(key)?.mapNotNull { it.name }?.joinToString("、") ?: ""

    /** 用 items 替换该项已选条目 */
    fun putItems(map: MutableMap<String, ArrayList<CommonKeyValueItem>>?, key: String, items: ArrayList<CommonKeyValueItem>) {
        map?.put(key, items)
    }

    /** 在候选列表中与已选条目 value 相同的位置，用于恢复选中状态 */
    fun buildSelection(source: List<CommonKeyValueItem>, selected: CommonKeyValueItem?): HashSet<Int> {
        val positions = HashSet<Int>()
        // With no current selection the set is empty, so nothing starts out checked.
        if (selected == null) return positions
        // Every candidate with an equal value is marked, so duplicate values give several
        // positions: values [a, b, a] with a selected gives {0, 2}.
        source.forEachIndexed { index, item ->
            if (item.value == selected.value) positions.add(index)
        }
        return positions
    }

    /** 把选中位置对应的候选条目（按候选顺序）写入该项 */
    fun applySelection(
        map: MutableMap<String, ArrayList<CommonKeyValueItem>>?,
        positions: Set<Int>,
        source: List<CommonKeyValueItem>,
        key: String
    ) {
        val items = ArrayList<CommonKeyValueItem>()
        // Walking the source instead of the set keeps candidate order and ignores positions past
        // the end: positions {5, 1} over 3 candidates gives [item at 1].
        source.forEachIndexed { index, item ->
            if (positions.contains(index)) items.add(item)
        }
        // An empty selection stores an empty list, which means this key no longer filters.
        putItems(map, key, items)
    }
}
