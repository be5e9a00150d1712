/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager's order list and the
 * staff it is filtered by.
 */
package standin

import com.google.gson.JsonObject

internal fun StandInServer.ordersLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    "OrderManager/getOrdersList" to { call ->
        val keyword = call.str("search_content").orEmpty()
        val orders = list("orders").filter { order ->
            fun matches(field: String, param: String) = call.str(param).isNullOrEmpty() || order.get(field)?.asString == call.str(param)
            val date = order.get("create_date").asString
            matches("status", "status") && matches("pay_status", "pay_status") && matches("staff_id", "staff_id") &&
                matches("client_id", "client_id") &&
                (call.str("begin_date").isNullOrEmpty() || date >= call.str("begin_date")!!) &&
                (call.str("end_date").isNullOrEmpty() || date <= call.str("end_date")!!) &&
                (keyword.isEmpty() || order.get("orders_num").asString.contains(keyword) || clientName(order).contains(keyword))
        }
        val page = call.str("pageId")?.toIntOrNull() ?: 1
        val rows = orders.map {
            it.deepCopy().apply {
                addProperty("status", orderStatusNames[it.get("status").asString])
                addProperty("pay_status", payStatusNames[it.get("pay_status")?.asString])
                addProperty("client_name", clientName(it))
                add("discount_total", it.get("order_total"))
                addProperty("goods_count", list("order_goods").count { line -> line.get("orders_id")?.asString == it.get("orders_id").asString }.toString())
            }
        }
        ok(legacyPage(rows, page, call.str("step")?.toIntOrNull() ?: 10, "list", page + 1).apply {
            addProperty("count", orders.size.toString())
        })
    },
    "Admin/AdminClient/getStaffList" to { call ->
        val staff = list("staff")
        ok(legacyPage(staff, (call.str("pageId")?.toIntOrNull() ?: 0) + 1, call.str("step")?.toIntOrNull() ?: staff.size, "listsData"))
    },
)

/** An order's status code (what filters send) and the label the app shows and compares with. */
internal val orderStatusNames = mapOf(
    "pending" to "待审核", "stock_up" to "待出库", "part_stock" to "部分出库", "shipped" to "待发货",
    "received" to "待收货", "finished" to "已收货", "cancelled" to "已取消",
)

/** Pay status codes (rs.dhb.manager.business.shipping.model.PayStatus) and their labels. */
internal val payStatusNames = mapOf(
    "oblig" to "待收款", "wait" to "待确认", "part" to "部分确认", "uncollect" to "部分收款", "paided" to "已收款",
)

internal fun StandInServer.clientName(order: JsonObject): String =
    list("clients").firstOrNull { it.get("client_id").asString == order.get("client_id").asString }?.get("client_name")?.asString.orEmpty()
