/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager's customers calls.
 */
package standin

import com.google.gson.JsonObject

internal fun StandInServer.customersLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    // keywords matches name, contact or mobile; status T/F; pageId is the lastPageId of the page before
    "Admin/AdminClient/getList" to { call ->
        val keywords = call.str("keywords").orEmpty()
        val status = call.str("status")
        val clients = list("clients").filter { client ->
            (status == null || client.get("status").asString == status) &&
                listOf("client_name", "contact", "mobile").any { client.get(it).asString.contains(keywords) }
        }
        ok(legacyPage(clients, (call.str("pageId")?.toIntOrNull() ?: 0) + 1, call.str("step")?.toIntOrNull() ?: clients.size.coerceAtLeast(1), "list"))
    },
    "Admin/AdminClient/add" to { call ->
        val name = call.str("client_name").orEmpty()
        if (name.isEmpty()) fail("101", "请填写客户名称") else {
            val clients = data.getAsJsonArray("clients")
            val id = (list("clients").maxOfOrNull { it.get("client_id").asInt } ?: 500) + 1
            val client = JsonObject().apply {
                addProperty("base_client_id", (id + 9000).toString())
                addProperty("client_id", id.toString())
                addProperty("client_name", name)
                addProperty("contact", call.str("contact").orEmpty())
                addProperty("mobile", call.str("mobile").orEmpty())
                addProperty("status", "T")
                addProperty("balance", "0.00")
                addProperty("last_login_date", "")
            }
            synchronized(clients) { clients.add(client) }
            ok(client)
        }
    },
    // 欠款 (discount_total): unpaid order amounts less finished returns; last order: newest order date
    "ClientManager/getClientContentStatistics" to { call ->
        val client = list("clients").firstOrNull { it.get("base_client_id").asString == call.str("base_client_id") }
        if (client == null) fail("101", "客户不存在") else {
            val id = client.get("client_id").asString
            val orders = list("orders").filter { it.get("client_id").asString == id && it.get("status").asString != "cancelled" }
            val returns = list("returns").filter { it.get("client_id").asString == id && it.get("status").asString == "finished" }
            val owed = orders.sumOf { it.get("order_total").asBigDecimal - it.get("paid").asBigDecimal } -
                returns.sumOf { it.get("return_total").asBigDecimal }
            ok(JsonObject().apply {
                add("last_login_date", client.get("last_login_date"))
                addProperty("last_order_date", orders.maxOfOrNull { it.get("create_date").asString }.orEmpty())
                add("balance", client.get("balance"))
                addProperty("discount_total", "%.2f".format(owed))
            })
        }
    },
)
