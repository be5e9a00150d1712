/*
 * Stand-in ordering service, continued (see StandInServer.kt): the order detail and its actions,
 * and the base data (clients, their addresses) that the offline order syncs.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun StandInServer.orderDetailLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    // an unknown order answers an empty record: the app shows it as cancelled or deleted
    "OrderManager/ordersContent" to { call -> ok(order(call.str("orders_id"))?.let { orderDetail(it) } ?: JsonObject()) },
    "OrderManager/getAffOrderInfo" to { call -> ok(order(call.str("orders_id"))?.let { orderDetail(it) } ?: JsonObject()) },
    "OrderManager/getIssOrderExtend" to { call ->
        val order = order(call.str("orders_id"))
        ok(JsonObject().apply { listOf("job_no", "income_with_tax").forEach { add(it, order?.get(it)) } })
    },
    // the order's progress: one step a log entry, oldest first (the app shows the newest on top)
    "DingHuo/ordersStatus" to { call ->
        val order = order(call.str("orders_id"))
        if (order == null) fail("101", "订单不存在") else ok(JsonObject().apply {
            add("orders_flow", JsonArray().apply {
                (order.getAsJsonArray("log_orders") ?: JsonArray()).forEach { log ->
                    add(JsonObject().apply { add("create_date", log.asJsonObject.get("create_date")); add("status_name", log.asJsonObject.get("operation")) })
                }
            })
        })
    },
    "OrderManager/reviewOrder" to { call -> moveOrder(call, "pending", "stock_up", "审核通过", "订单不是待审核状态，不能审核") },
    "OrderManager/cancelAuditOrder" to { call -> moveOrder(call, "stock_up", "pending", "取消审核", "订单不是待出库状态，不能取消审核") },
    "OrderManager/cancelOrder" to { call -> moveOrder(call, "pending", "cancelled", "取消订单", "订单已审核，不能取消") },
    "OrderManager/updateOrderRemark" to { call -> editOrder(call, "修改订单备注", "remark") },
    "OrderManager/updateInternalComtion" to { call -> editOrder(call, "修改内部沟通", "internal_comtion") },
    "OrderManager/updateOrderConsignee" to { call ->
        editOrder(call, "修改收货人", "consignee", "consignee_contact", "consignee_phone", "consignee_address")
    },
    "OrderManager/applySpecialPrice" to { call -> editOrder(call, "申请特批价", "apply_total") },
    "OrderManager/updateOrderInvoice" to { call -> editOrder(call, "修改发票", "invoice_type", "invoice_tax") },
    // the order's messages, oldest first; an empty one is refused
    "OrderManager/ordersMessageList" to { call ->
        val order = order(call.str("orders_id"))
        if (order == null) fail("101", "订单不存在") else ok(JsonObject().apply { add("list", messages(order)) })
    },
    "OrderManager/leaveMsgOnOrder" to { call ->
        val order = order(call.str("orders_id"))
        when {
            order == null -> fail("101", "订单不存在")
            call.str("content").isNullOrBlank() -> fail("101", "留言内容不能为空")
            else -> {
                messages(order).add(JsonObject().apply {
                    addProperty("content", call.str("content"))
                    add("account_name", call.account!!.get("staff_name"))
                    addProperty("create_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                })
                ok(JsonObject())
            }
        }
    },
    "SynManager/synBaseClient" to { _ ->
        ok(JsonObject().apply {
            add("list", JsonArray().apply {
                list("clients").filter { it.get("status").asString == "T" }.forEach { client ->
                    add(JsonObject().apply { listOf("client_id", "client_name").forEach { add(it, client.get(it)) } })
                }
            })
        })
    },
    // a client's addresses are the consignees its orders were sent to
    "SynManager/synCommonAddress" to { _ ->
        ok(JsonObject().apply {
            add("list", JsonArray().apply {
                list("orders").distinctBy { it.get("client_id").asString + it.get("consignee_address").asString }.forEach { order ->
                    add(JsonObject().apply {
                        add("client_id", order.get("client_id"))
                        add("address_id", order.get("orders_id"))
                        add("consignee", order.get("consignee"))
                        add("contact", order.get("consignee_contact"))
                        add("phone", order.get("consignee_phone"))
                        add("address", order.get("consignee_address"))
                        addProperty("address_detail", "")
                    })
                }
            })
        })
    },
)

internal fun StandInServer.orderDetailRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    // the delivery date can change while the order is pending or waiting for stock-out
    "/managerOrder/edit/modifyOrdersDeliveryTime" to { call ->
        val body = call.body.asJsonObject
        val order = order(body.get("id")?.asString) ?: throw IllegalArgumentException("订单不存在")
        require(order.get("status").asString in listOf("pending", "stock_up")) { "订单当前状态不能修改交货日期" }
        order.add("delivery_date", body.get("delivery_date"))
        log(order, "修改交货日期", call.account)
        order
    },
)

internal fun StandInServer.order(id: String?): JsonObject? = list("orders").firstOrNull { it.get("orders_id").asString == id }

/** The detail of [order] as the app reads it: status label, customer, amounts, counts. */
private fun StandInServer.orderDetail(order: JsonObject): JsonObject = order.deepCopy().apply {
    val total = order.get("order_total").asBigDecimal
    val paid = order.get("paid").asBigDecimal
    val client = list("clients").first { it.get("client_id").asString == order.get("client_id").asString }
    val id = order.get("orders_id").asString
    addProperty("status", orderStatusNames[order.get("status").asString])
    add("company_id", company().get("company_id"))
    add("client_info", JsonObject().apply {
        listOf("base_client_id", "client_name", "type_name", "mobile").forEach { add(it, client.get(it)) }
    })
    addProperty("staff_name", list("staff").firstOrNull { it.get("staff_id").asString == order.get("staff_id").asString }?.get("staff_name")?.asString)
    for (key in listOf("orders_total", "discount_total", "settle_total")) addProperty(key, total.toPlainString())
    addProperty("account_paid", paid.toPlainString())
    addProperty("account_notpaid", (total - paid).toPlainString())
    addProperty("apply_total", order.get("apply_total")?.asString ?: "0")
    addProperty("whole_price_status", "T")
    addProperty("warehouse_model", "0")
    addProperty("goods_count", list("order_goods").count { it.get("orders_id")?.asString == id }.toString())
    addProperty("shipscount", list("order_ships").count { it.get("orders_id")?.asString == id }.toString())
    addProperty("attcount", "0")
    addProperty("message_count", messages(order).size().toString())
    add("message", messages(order).lastOrNull()?.asJsonObject?.get("content"))
    // the invoice chosen for the order (none: 不需要)
    if (order.get("invoice_type")?.asString.orEmpty() !in listOf("", "F")) add("invoice", JsonObject().apply { add("invoice_type", order.get("invoice_type")) })
    addProperty("can_change_consignee", order.get("status").asString != "cancelled")
    add("orders_price_component", JsonArray().apply {
        add(JsonObject().apply { addProperty("name", "商品金额"); addProperty("price", total.toPlainString()) })
    })
}

private fun messages(order: JsonObject): JsonArray = order.getAsJsonArray("messages") ?: JsonArray().also { order.add("messages", it) }

/** Moves the order from status [from] to [to], or refuses with [refusal]. */
private fun StandInServer.moveOrder(call: StandInServer.LegacyCall, from: String, to: String, operation: String, refusal: String): JsonObject {
    val order = order(call.str("orders_id")) ?: return fail("101", "订单不存在")
    if (order.get("status").asString != from) return fail("101", refusal)
    order.addProperty("status", to)
    order.addProperty("order_status", to)
    log(order, operation, call.account!!, call.str("remark"))
    return ok(JsonObject())
}

/** Sets the order's [fields] to the request's values; a cancelled order refuses. */
private fun StandInServer.editOrder(call: StandInServer.LegacyCall, operation: String, vararg fields: String): JsonObject {
    val order = order(call.str("orders_id")) ?: return fail("101", "订单不存在")
    if (order.get("status").asString == "cancelled") return fail("101", "订单已取消，不能修改")
    fields.forEach { order.addProperty(it, call.str(it)) }
    log(order, operation, call.account!!)
    return ok(JsonObject())
}

private fun log(order: JsonObject, operation: String, account: JsonObject, remark: String? = null) {
    val logs = order.getAsJsonArray("log_orders") ?: JsonArray().also { order.add("log_orders", it) }
    logs.add(JsonObject().apply {
        addProperty("create_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        addProperty("operation", operation)
        add("account_name", account.get("staff_name"))
        addProperty("remark", remark.orEmpty())
    })
}
