/*
 * Stand-in ordering service, continued (see StandInServer.kt): the buyer's order detail tabs, attachments, returns and
 * order messages. The buyer's DingHuo actions read and change the same orders, shipments, payments and returns as the
 * manager's (OrderPages.kt, OrderRows.kt); a shipment on its way reads "待收货" to the buyer. Seed: "order_messages"
 * (content_type order / return, content_id, msg_content).
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun StandInServer.buyerOrdersLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> {
    val manager = orderDetailLegacy() + orderPagesLegacy()
    fun returnById(id: String?) = list("returns").firstOrNull { it.get("returns_id").asString == id }
    fun log(record: JsonObject, operation: String, call: StandInServer.LegacyCall) {
        val logs = record.getAsJsonArray("log_returns") ?: JsonArray().also { record.add("log_returns", it) }
        logs.add(JsonObject().apply {
            addProperty("create_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            addProperty("operation", operation)
            add("account_name", call.account!!.get("accounts_name"))
            addProperty("remark", call.str("remark").orEmpty())
        })
    }
    return mapOf(
        "DingHuo/ordersContent" to { call ->
            manager.getValue("OrderManager/ordersContent")(call).apply {
                getAsJsonObject("data").run { if (has("orders_id")) addProperty("can_pay", get("status").asString != "已取消") }
            }
        },
        "DingHuo/ordersShips" to { call ->
            manager.getValue("OrderManager/ordersShips")(call).apply {
                getAsJsonObject("data").getAsJsonObject("ships").getAsJsonArray("shipslist").map { it.asJsonObject }
                    .filter { it.get("status").asString == "已发货" }.forEach { it.addProperty("status", "待收货") }
            }
        },
        "DingHuo/confirmReceipt" to { call ->
            manager.getValue("OrderManager/orderConfirmReceipt")(call).apply { getAsJsonObject("data")?.addProperty("is_success", true) }
        },
        "DingHuo/ordersPayment" to manager.getValue("OrderManager/ordersPayment"),
        "DingHuo/ordersPaymentContent" to manager.getValue("OrderManager/ordersPaymentContent"),
        // a shipment's or an order's attachments: the uploaded files' keys, URLs and shown names, index by index
        "Order/saveAttach" to { call ->
            val owner = list("order_ships").firstOrNull { it.get("ships_id").asString == call.str("content_id") } ?: order(call.str("content_id"))
            val names = call.value.getAsJsonArray("old_name") ?: JsonArray()
            if (owner == null) fail("101", "附件所属单据不存在") else if (names.isEmpty) fail("101", "请上传附件") else {
                val files = owner.getAsJsonArray("attachments") ?: JsonArray().also { owner.add("attachments", it) }
                names.forEachIndexed { i, name ->
                    files.add(JsonObject().apply {
                        add("file_name", name)
                        add("file_path", call.value.getAsJsonArray("file_path")[i])
                        add("url", call.value.getAsJsonArray("file_name")[i])
                    })
                }
                ok(JsonObject())
            }
        },
        "DingHuo/cancelReturns" to { call ->
            val record = returnById(call.str("returns_id"))
            if (record == null || record.get("status").asString != "pending") fail("101", "退货单已审核，不能取消") else {
                record.addProperty("status", "cancelled")
                log(record, "取消退货", call)
                ok(JsonObject())
            }
        },
        "DingHuo/leaveMsgOnReturn" to { call ->
            val record = returnById(call.str("returns_id"))
            when {
                record == null -> fail("101", "退货单不存在或已删除")
                call.str("remark").isNullOrBlank() -> fail("101", "留言内容不能为空")
                else -> { log(record, "留言", call); ok(JsonObject()) }
            }
        },
        // newest first, ten a page; each row names its order or return by number
        "DingHuo/msgOrdersList" to { call ->
            val rows = list("order_messages").sortedByDescending { it.get("create_date").asString }.map { msg ->
                msg.deepCopy().apply {
                    val id = msg.get("content_id").asString
                    add("content_num", if (msg.get("content_type").asString == "order") order(id)?.get("orders_num") else returnById(id)?.get("returns_num"))
                }
            }
            ok(JsonObject().apply { add("msgOrders", page(rows, call.str("page"), call.str("step"))) })
        },
    )
}

internal fun StandInServer.buyerOrdersRest(): Map<String, (StandInServer.RestCall) -> JsonElement> {
    val manager = orderPagesRest()
    return mapOf(
        "/client/mini/deliver/miniShips" to manager.getValue("/manager/mini/deliver/miniShips"),
        "/client/mini/deliver/getMiniReceiveInfo" to manager.getValue("/manager/mini/deliver/getMiniReceiveInfo"),
    )
}
