/*
 * Stand-in ordering service, continued (see StandInServer.kt): the order list's row actions and the returns.
 * Seed returns carry their status as a code (returnStatusNames gives the label the app compares with) and
 * their goods lines; the online re-order fills the manager's cart (Valet.kt).
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.orderRowsLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    "SynManager/getReturnsList" to { call ->
        val keyword = call.str("keyword").orEmpty()
        val returns = list("returns").filter { record ->
            fun matches(field: String, param: String) = call.str(param).isNullOrEmpty() || record.get(field)?.asString == call.str(param)
            val date = record.get("create_date").asString
            matches("status", "status") && matches("client_id", "client_id") &&
                (call.str("start_date").isNullOrEmpty() || date >= call.str("start_date")!!) &&
                (call.str("end_date").isNullOrEmpty() || date <= call.str("end_date")!!) &&
                (keyword.isEmpty() || record.get("returns_num").asString.contains(keyword) || clientName(record).contains(keyword))
        }
        val page = call.str("pageId")?.toIntOrNull() ?: 1
        val rows = returns.map { record ->
            JsonObject().apply {
                for (key in listOf("returns_id", "returns_num", "client_id", "create_date")) add(key, record.get(key))
                addProperty("client_name", clientName(record))
                addProperty("status", returnStatusNames[record.get("status").asString])
                add("discount_total", record.get("return_total"))
                addProperty("returns_details_count", record.getAsJsonArray("goods").size().toString())
            }
        }
        ok(legacyPage(rows, page, call.str("step")?.toIntOrNull() ?: 10, "list", page + 1).apply {
            addProperty("count", returns.size.toString())
        })
    },
    "DingHuo/returnsContent" to { call ->
        val record = list("returns").firstOrNull { it.get("returns_id").asString == call.str("returns_id") }
        if (record == null) fail("101", "退货单不存在或已删除") else ok(JsonObject().apply {
            for (key in listOf("returns_num", "create_date", "returns_reason", "returns_consignee", "returns_phone", "returns_address",
                "returns_send_mode", "returns_send_company", "returns_send_no")) add(key, record.get(key))
            addProperty("status", returnStatusNames[record.get("status").asString])
            add("discount_total", record.get("return_total"))
            val goods = record.getAsJsonArray("goods").map { it.asJsonObject }
            addProperty("returns_total", "%.2f".format(goods.sumOf { it.get("price").asBigDecimal * it.get("number").asBigDecimal }))
            addProperty("returns_details_count", goods.size.toString())
            addProperty("attcount", "0")
            add("log_returns", record.getAsJsonArray("log_returns") ?: JsonArray())
        })
    },
    // 再次下单（在线）：订单的商品放进该客户的购物车
    "Admin/AdminCartOrder/againOrder" to { call ->
        val order = list("orders").firstOrNull { it.get("orders_id").asString == call.str("orders_id") }
        if (order == null) fail("101", "订单不存在或已删除") else {
            // 该会话的购物车选中此客户，装入订单的商品（购物车见 Valet.kt）
            val client = order.get("client_id").asString
            state("cart_clients").addProperty(call.str("skey"), client)
            state("carts").add(call.str("skey") + "|" + client, JsonArray().apply {
                orderGoods(order).forEach { line ->
                    val priceId = list("goods").firstOrNull { it.get("goods_id").asString == line.get("goods_id").asString }
                        ?.get("price_id")?.asString ?: line.get("goods_id").asString
                    add(JsonObject().apply {
                        addProperty("unique_id", priceId)
                        addProperty("price_id", priceId)
                        addProperty("is_gift", false)
                        addProperty("is_change_price", false)
                        add("buy_quantity", line.get("orders_number"))
                        addProperty("buy_units", "base_units")
                    })
                }
            })
            ok(JsonObject().apply {
                add("orders_info", JsonObject().apply {
                    add("client_id", order.get("client_id"))
                    addProperty("client_name", clientName(order))
                })
            })
        }
    },
    // 再次订购（离线）：订单的商品按商品分组，供本机购物车装入
    "SynManager/synorderCopy" to { call ->
        val order = list("orders").firstOrNull { it.get("orders_id").asString == call.str("orders_id") }
        if (order == null) fail("101", "订单不存在或已删除") else ok(JsonObject().apply {
            addProperty("is_success", true)
            add("client_id", order.get("client_id"))
            add("orders_num", order.get("orders_num"))
            add("list", JsonArray().apply {
                orderGoods(order).groupBy { it.get("goods_id").asString }.forEach { (goodsId, lines) ->
                    val goods = list("goods").firstOrNull { it.get("goods_id").asString == goodsId }
                    add(JsonObject().apply {
                        addProperty("min_order", goods?.get("min_order")?.asString ?: "1")
                        add("option_data", JsonArray().apply {
                            lines.forEach { line ->
                                add(JsonObject().apply {
                                    addProperty("goods_id", goodsId)
                                    add("price_id", goods?.get("price_id") ?: line.get("goods_id"))
                                    add("number", line.get("orders_number"))
                                    add("whole_price", goods?.get("whole_price"))
                                    addProperty("min_ok", "T")
                                    addProperty("available_ok", if (goods != null) "T" else "F")
                                })
                            }
                        })
                    })
                }
            })
        })
    },
)

internal fun StandInServer.orderRowsRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    "/mobile/order/share/url" to { call ->
        val order = requireNotNull(list("orders").firstOrNull { it.get("orders_id").asString == call.query["orders_id"] }) { "订单不存在" }
        JsonObject().apply {
            add("share_url_info", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("share_type", 1)
                    addProperty("share_url", "$baseUrl/share/order/${order.get("orders_num").asString}?company=${company().get("company_id").asString}")
                })
            })
        }
    },
)

/** A return's status code and the label the app shows and compares with. */
internal val returnStatusNames = mapOf(
    "pending" to "待审核", "approved" to "待退货", "sent" to "待收货", "finished" to "已完成", "cancelled" to "已取消",
)

private fun StandInServer.orderGoods(order: JsonObject): List<JsonObject> =
    list("order_goods").filter { it.get("orders_id")?.asString == order.get("orders_id").asString }
