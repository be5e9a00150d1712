package rs.dhb.manager.cart

import com.zenvidex.dhbplugin.json.JsonUtils
import rs.dhb.manager.goods.model.MCartGoodsListData
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem

/**
 * Turns a cart answer into the rows of MOnLineCartAdapter and keeps the lines that block checkout.
 *
 * buildGoodsList returns the orderable lines grouped by goods in server order: a goods with several
 * options gets a head row (a copy of its first line) followed by one row per option; a goods with
 * one option gets a single row; gift lines come after the lines of their goods. Lines named in
 * data.errors (matched by unique_id) get the error message and go to unableList; lines taken off
 * the shelf (putaway "F") go to goodsList. Neither of these is in the returned list; they are shown
 * by MUnableCartGoodsActivity through buildGoodsItems.
 */
class MOnLineCartGoodsListGroup {
    /** 异常商品: lines the server rejects. */
    var unableList: ArrayList<MOnlineCartGoodsItem> = ArrayList()

    /** 失效商品: lines no longer on sale. */
    var goodsList: ArrayList<MOnlineCartGoodsItem> = ArrayList()

    fun buildGoodsList(data: MCartGoodsListData?): ArrayList<MOnlineCartGoodsItem> {
        // Both lists are replaced rather than cleared, so lists handed out by an earlier call keep
        // their contents.
        unableList = ArrayList()
        goodsList = ArrayList()
        val errorMessages = HashMap<String, String?>()
        // Errors without a unique_id are dropped. For a repeated unique_id the last message wins.
        data?.errors?.forEach { error ->
            error.unique_id?.let { errorMessages[it] = error.message }
        }

        // goods_id -> its orderable lines, in the order the goods first appear
        val groups = LinkedHashMap<String?, ArrayList<MOnlineCartGoodsItem>>()
        // Lines without a goods_id all fall into one group under the null key.
        data?.lists?.forEach { item ->
            when {
                // The error check comes before putaway, so a rejected line that is also off the
                // shelf goes to unableList only.
                item.unique_id != null && errorMessages.containsKey(item.unique_id) -> {
                    item.errorMessage = errorMessages[item.unique_id]
                    unableList.add(item)
                }
                "F" == item.putaway -> goodsList.add(item)
                else -> groups.getOrPut(item.goods_id) { ArrayList() }.add(item)
            }
        }
        // Types are set now, so unableList and goodsList are ready to show. The first off-shelf
        // line gets the head type.
        setUnableTypes(unableList, goodsList)

        val rows = ArrayList<MOnlineCartGoodsItem>()
        for (lines in groups.values) {
            val normal = lines.filter { !it.isIs_gift }
            val gifts = lines.filter { it.isIs_gift }
            // Example: three options give a head plus three option rows. One option gets a head
            // only when flagged multiple. A goods with only gift lines gives just its gift rows.
            if (normal.size > 1 || normal.firstOrNull()?.isMultiple == true) {
                // The head is a copy, so setting its type leaves normal[0] as an option row.
                val head = JsonUtils.copy(normal[0])
                head.setItemType(TYPE_GOODS_HEAD)
                rows.add(head)
                normal.forEach {
                    it.setItemType(TYPE_OPTION)
                    rows.add(it)
                }
            } else {
                normal.forEach {
                    it.setItemType(TYPE_GOODS)
                    rows.add(it)
                }
            }
            gifts.forEach {
                it.setItemType(TYPE_GIFT)
                rows.add(it)
            }
        }
        return rows
    }

    /**
     * One flat list for the blocking lines: error lines first, then the lines no longer on sale,
     * the first of which carries the "clear all" head.
     */
    fun buildGoodsItems(
        errorList: List<MOnlineCartGoodsItem>?,
        invalidList: List<MOnlineCartGoodsItem>?
    ): ArrayList<MOnlineCartGoodsItem> {
        val errors = errorList.orEmpty()
        val invalid = invalidList.orEmpty()
        setUnableTypes(errors, invalid)
        val rows = ArrayList<MOnlineCartGoodsItem>()
        rows.addAll(errors)
        rows.addAll(invalid)
        return rows
    }

    /**
     * The same lists may be typed again here, so setting types is done by position and is
     * repeatable.
     */
    private fun setUnableTypes(errors: List<MOnlineCartGoodsItem>, invalid: List<MOnlineCartGoodsItem>) {
        errors.forEach { it.setItemType(TYPE_ERROR) }
        invalid.forEachIndexed { index, item ->
            item.setItemType(if (index == 0) TYPE_LOSE_EFFICACY_HEAD else TYPE_LOSE_EFFICACY)
        }
    }

    companion object {
        /** A goods with one option: picture, name, quantity and price in one row. */
        const val TYPE_GOODS = 10
        /** Head of a goods with several options: picture and name only. */
        const val TYPE_GOODS_HEAD = 20
        /** One option of a goods with several options. */
        const val TYPE_OPTION = 21
        /** A gift line. */
        const val TYPE_GIFT = 30
        /** A line the server rejects (CartErrorItemDelegate). */
        const val TYPE_ERROR = 40
        /** First line no longer on sale, with the "clear all" button (CartLoseEfficacyDelegate). */
        const val TYPE_LOSE_EFFICACY_HEAD = 50
        /** Further lines no longer on sale. */
        const val TYPE_LOSE_EFFICACY = 51
    }
}
