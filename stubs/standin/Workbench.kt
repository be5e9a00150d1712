/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager workbench calls.
 * "workbench_all" in the seed is every function by group; "workbench" the default common groups,
 * which name their functions by key. An account's own arrangement is kept on the account.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID

internal fun StandInServer.workbenchLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    "CustomQuickBi/tokenInfo" to { call ->
        val report = list("bi_reports").firstOrNull { it.get("id").asString == call.str("id") }
        if (report == null) fail("105", "报表不存在") else ok(JsonObject().apply {
            addProperty("url", "$baseUrl/quickbi/report/${report.get("id").asString}")
            add("name", report.get("name"))
            addProperty("token_key", "X-Quick-Bi-Token")
            addProperty("token_value", UUID.randomUUID().toString())
        })
    },
)

internal fun StandInServer.workbenchRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    "/controlConsole/commonItemV2" to { call -> commonGroups(call.account) },
    "/controlConsole/allItem" to { _ ->
        JsonArray().apply {
            list("workbench_all").forEach { group ->
                add(JsonObject().apply {
                    add("id", group.get("id"))
                    add("name", group.get("name"))
                    add("items", JsonArray().apply { group.getAsJsonArray("items").forEach { add(function(it.asJsonObject.get("key").asString)) } })
                })
            }
        }
    },
    "/controlConsole/modifyCommonItemGroup" to { call ->
        val groups = JsonArray()
        call.body.asJsonObject.getAsJsonArray("groups")?.forEach { group ->
            groups.add(JsonObject().apply {
                add("id", group.asJsonObject.get("id"))
                add("name", group.asJsonObject.get("name"))
                add("items", JsonArray())
            })
        }
        call.account.add("workbench", groups)
        JsonObject()
    },
    "/controlConsole/modifyCommonItemV2" to { call ->
        val groups = ownGroups(call.account)
        groups.forEach { it.asJsonObject.add("items", JsonArray()) }
        call.body.asJsonObject.getAsJsonArray("items")?.forEach { item ->
            val groupId = item.asJsonObject.get("customGroupId")?.asString
            groups.firstOrNull { it.asJsonObject.get("id").asString == groupId }?.asJsonObject?.getAsJsonArray("items")
                ?.add(JsonObject().apply { add("key", item.asJsonObject.get("key")) })
        }
        call.account.add("workbench", groups)
        JsonObject()
    },
    "/controlConsole/resetDefaultConfig" to { call ->
        call.account.remove("workbench")
        JsonObject()
    },
)

/** The account's arrangement, or a copy of the default one. */
private fun StandInServer.ownGroups(account: JsonObject): JsonArray =
    (account.getAsJsonArray("workbench") ?: data.getAsJsonArray("workbench")).deepCopy()

/** The account's common groups, each function filled in from the catalogue and given its group. */
private fun StandInServer.commonGroups(account: JsonObject): JsonArray = JsonArray().apply {
    ownGroups(account).forEach { group ->
        val id = group.asJsonObject.get("id").asString
        add(JsonObject().apply {
            addProperty("id", id)
            add("name", group.asJsonObject.get("name"))
            add("items", JsonArray().apply {
                group.asJsonObject.getAsJsonArray("items").forEach {
                    add(function(it.asJsonObject.get("key").asString).apply { addProperty("customGroupId", id) })
                }
            })
        })
    }
}

/** A function of the catalogue by key, with its group id and, for an order shortcut, the count of orders it selects. */
private fun StandInServer.function(key: String): JsonObject {
    val group = list("workbench_all").first { group -> group.getAsJsonArray("items").any { it.asJsonObject.get("key").asString == key } }
    val item = group.getAsJsonArray("items").first { it.asJsonObject.get("key").asString == key }.asJsonObject.deepCopy()
    item.add("groupId", group.get("id"))
    val filter = item.get("data")?.takeIf { it.isJsonObject && key.startsWith("m/order/orderlist") }?.asJsonObject
    if (filter != null) {
        item.addProperty("count", list("orders").count { order ->
            listOf("status", "pay_status").all { field ->
                val wanted = filter.get(field)?.asString
                wanted.isNullOrEmpty() || order.get(field)?.asString == wanted
            }
        })
    }
    return item
}
