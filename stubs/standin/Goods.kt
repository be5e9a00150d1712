/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager's goods calls.
 */
package standin

import com.google.gson.JsonObject

internal fun StandInServer.goodsLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    // 商品列表：search_content 按商品名、category_id 按分类、barcode 按条码筛选，page / step 分页，count 为筛选后的总数
    "OrderManager/goodsList" to { call ->
        val keyword = call.str("search_content") ?: ""
        val goods = list("goods").filter { it.get("goods_name").asString.contains(keyword) && call.str("category_id").let { c -> c == null || it.get("category_id").asString == c } &&
            call.str("barcode").let { b -> b == null || it.get("barcode")?.asString == b } }
        ok(JsonObject().apply {
            addProperty("count", goods.size.toString())
            add("list", page(goods, call.str("page"), call.str("step")))
        })
    },
)
