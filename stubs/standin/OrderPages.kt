/*
 * Stand-in ordering service, continued (see StandInServer.kt): an order's goods, payments, shipments and out-store.
 * Seed: "order_goods" (lines, each with the stock it leaves from), "payments", "order_ships" (each with its goods
 * {orders_list_id, number}); all keyed by orders_id. Writes change them and the order's status / pay_status codes.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.time.LocalDate

private val shipStatusNames = mapOf("wait_ship" to "待发货", "shipped" to "已发货", "received" to "已收货")
private val paymentStatusNames = mapOf("pend_receipt" to "待确认", "pend_receipted" to "已确认", "canceled" to "已取消")

private fun JsonObject.field(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
private fun JsonObject.decimal(key: String): BigDecimal = field(key).toBigDecimalOrNull() ?: BigDecimal.ZERO
private fun twoPlaces(value: BigDecimal) = value.setScale(2).toPlainString()

private fun StandInServer.orderById(id: String?) = list("orders").firstOrNull { it.field("orders_id") == id }
private fun StandInServer.linesOf(orderId: String?) = list("order_goods").filter { it.field("orders_id") == orderId }
private fun StandInServer.shipsOf(orderId: String?) = list("order_ships").filter { it.field("orders_id") == orderId && it.field("status") != "cancelled" }
private fun StandInServer.shipById(id: String?) = list("order_ships").firstOrNull { it.field("ships_id") == id }
private fun StandInServer.paymentsOf(orderId: String?) = list("payments").filter { it.field("orders_id") == orderId }
private fun StandInServer.paymentById(id: String?) = list("payments").firstOrNull { it.field("payment_id") == id }

/** Quantity of [line] not yet sent out by a shipment that still stands. */
private fun StandInServer.leftToShip(line: JsonObject): BigDecimal = line.decimal("orders_number") -
    shipsOf(line.field("orders_id")).flatMap { it.getAsJsonArray("goods").map { g -> g.asJsonObject } }
        .filter { it.field("orders_list_id") == line.field("orders_list_id") }.fold(BigDecimal.ZERO) { sum, g -> sum + g.decimal("number") }

/** An order line as the app reads it (OrderDetailResult.OrderList), with [number] as its quantity. */
private fun StandInServer.orderLineJson(line: JsonObject, number: String = line.field("orders_number")) = JsonObject().apply {
    for (key in listOf("orders_list_id", "goods_id", "orders_units", "orders_price", "remark")) add(key, line.get(key))
    addProperty("orders_number", number)
    val goods = list("goods").firstOrNull { it.field("goods_id") == line.field("goods_id") }
    add("price_id", line.get("price_id") ?: goods?.get("price_id"))   // a seed line prices its goods' only price
    add("goods", JsonObject().apply { add("goods_name", goods?.get("goods_name")); add("base_units", goods?.get("base_units")) })
}

/** The order's status code after its shipments changed: what is left to send out, then what waits to ship or be received. */
private fun StandInServer.refreshOrderStatus(order: JsonObject): JsonObject {
    val id = order.field("orders_id")
    val left = linesOf(id).any { leftToShip(it).signum() > 0 }
    val states = shipsOf(id).map { it.field("status") }
    val status = when {
        left -> if (states.isEmpty()) "stock_up" else "part_stock"
        "wait_ship" in states -> "shipped"
        "shipped" in states -> "received"
        else -> "finished"
    }
    order.addProperty("status", status)
    order.addProperty("order_status", status)
    return ok(JsonObject().apply { addProperty("status", orderStatusNames[status]) })
}

/** The order's paid amount and pay_status code from its confirmed and waiting payments. */
private fun StandInServer.refreshPayStatus(order: JsonObject) {
    fun sum(code: String) = paymentsOf(order.field("orders_id")).filter { it.field("status_code") == code }.fold(BigDecimal.ZERO) { s, p -> s + p.decimal("amount") }
    val paid = sum("pend_receipted")
    order.addProperty("paid", twoPlaces(paid))
    order.addProperty("pay_status", when {
        paid >= order.decimal("order_total") -> "paided"
        paid.signum() > 0 -> "uncollect"
        sum("pend_receipt").signum() > 0 -> "wait"
        else -> "oblig"
    })
}

private fun parseGoods(text: String?): List<JsonObject> =
    text?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonArray.map { g -> g.asJsonObject } } ?: emptyList()

internal fun StandInServer.orderPagesLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    "OrderManager/ordersGoodsList" to { call ->
        val order = orderById(call.str("orders_id"))
        if (order == null) fail("101", "订单已取消或删除") else ok(JsonObject().apply {
            add("orderslist", JsonArray().apply { linesOf(order.field("orders_id")).forEach { add(orderLineJson(it)) } })
            add("giftlist", JsonArray())
            addProperty("goods_count", linesOf(order.field("orders_id")).size.toString())
            add("orders_total", order.get("order_total"))
            addProperty("canEdit", order.field("status") == "pending")
        })
    },
    "OrderManager/ordersPayment" to { call ->
        val order = list("orders").firstOrNull { it.field("orders_num") == call.str("orders_num") }
        if (order == null) fail("101", "订单不存在") else {
            val records = paymentsOf(order.field("orders_id"))
            fun sum(code: String) = records.filter { it.field("status_code") == code }.fold(BigDecimal.ZERO) { s, p -> s + p.decimal("amount") }
            val notPaid = order.decimal("order_total") - sum("pend_receipted") - sum("pend_receipt")
            ok(JsonObject().apply {
                add("list", JsonArray().apply {
                    records.forEach { p ->
                        add(JsonObject().apply {
                            for (key in listOf("payment_id", "type_id", "amount", "create_date", "status_code")) add(key, p.get(key))
                            addProperty("status", paymentStatusNames[p.field("status_code")])
                        })
                    }
                })
                add("discount_total", order.get("order_total"))
                addProperty("account_paid", twoPlaces(sum("pend_receipted")))
                addProperty("pend_receipt_price", twoPlaces(sum("pend_receipt")))
                addProperty("account_notpaid", twoPlaces(notPaid))
                addProperty("need_payment", notPaid.signum() > 0 && order.field("status") != "cancelled")
            })
        }
    },
    "OrderManager/ordersPaymentContent" to { call ->
        val p = paymentById(call.str("payment_id"))
        if (p == null) fail("101", "付款记录不存在") else ok(JsonObject().apply {
            add("orders_num", orderById(p.field("orders_id"))?.get("orders_num"))
            for (key in listOf("type_id", "amount", "account_number", "account_name", "bank_name", "create_date", "cancel_date", "verify_date", "cancel_reason")) {
                p.get(key)?.let { add(key, it) }
            }
        })
    },
    "OrderManager/cancelPayment" to { call ->
        val p = paymentById(call.str("payment_id"))
        if (p == null || p.field("status_code") == "canceled") fail("101", "该付款已取消") else {
            p.addProperty("status_code", "canceled")
            p.addProperty("cancel_date", LocalDate.now().toString())
            call.str("remark")?.let { p.addProperty("cancel_reason", it) }
            refreshPayStatus(orderById(p.field("orders_id"))!!)
            ok(JsonObject())
        }
    },
    "OrderManager/moneyOrdersReceipts" to { call ->
        val p = paymentById(call.str("payment_id"))
        if (p == null || p.field("status_code") != "pend_receipt") fail("101", "该付款不是待确认状态") else {
            p.addProperty("status_code", "pend_receipted")
            p.addProperty("verify_date", LocalDate.now().toString())
            refreshPayStatus(orderById(p.field("orders_id"))!!)
            ok(JsonObject())
        }
    },
    "DingHuo/paytypeList" to { _ ->
        ok(JsonObject().apply { add("paytype", data.getAsJsonArray("pay_types").deepCopy()); addProperty("money", "0") })
    },
    "ClientManager/checkIssConfig" to { _ -> ok(JsonPrimitive(company().field("iss_enabled") == "T")) },
    "OrderManager/ordersShips" to { call ->
        val id = call.str("orders_id")
        val left = linesOf(id).filter { leftToShip(it).signum() > 0 }
        ok(JsonObject().apply {
            add("ships", JsonObject().apply {
                addProperty("goodscount", left.size.toString())
                add("goodslist", JsonArray().apply { left.forEach { add(orderLineJson(it, leftToShip(it).toPlainString())) } })
                add("shipslist", JsonArray().apply {
                    shipsOf(id).forEach { s ->
                        add(JsonObject().apply {
                            for (key in listOf("ships_id", "ships_num", "orders_id", "logistics_name", "express_num", "partial_receipt_goods_feature_opened")) add(key, s.get(key))
                            addProperty("status", shipStatusNames[s.field("status")])
                            add("ships_date", s.get("create_date"))
                            addProperty("goods_count", s.getAsJsonArray("goods").size().toString())
                        })
                    }
                })
                addProperty("collaborator_ships_attachment", if (shipsOf(id).any { it.getAsJsonArray("attachments")?.size() ?: 0 > 0 }) "T" else "F")
                addProperty("collaborator_cannot_cancel_ships", "F")
            })
        })
    },
    "DingHuo/iss_GetShipsAttachment" to { call ->
        ok(JsonObject().apply {
            call.str("ships_id").orEmpty().split(",").mapNotNull { shipById(it) }.forEach { s ->
                s.getAsJsonArray("attachments")?.takeIf { it.size() > 0 }?.let { add(s.field("ships_id"), it) }
            }
        })
    },
    "OrderManager/orderCancleShip" to { call ->
        val s = shipById(call.str("ships_id"))
        if (s == null || s.field("status") != "wait_ship") fail("101", "该出库单不能取消出库") else {
            s.addProperty("status", "cancelled")
            s.addProperty("cancel_remark", call.str("remark"))
            refreshOrderStatus(orderById(s.field("orders_id"))!!)
        }
    },
    "OrderManager/orderCancleDeliver" to { call ->
        val s = shipById(call.str("ships_id"))
        if (s == null || s.field("status") != "shipped") fail("101", "该出库单不能取消发货") else {
            s.addProperty("status", "wait_ship")
            refreshOrderStatus(orderById(s.field("orders_id"))!!)
        }
    },
    "OrderManager/orderConfirmReceipt" to { call ->
        val s = shipById(call.str("ships_id"))
        if (s == null || s.field("status") != "shipped") fail("101", "该出库单不在待收货状态") else {
            s.addProperty("status", "received")
            refreshOrderStatus(orderById(s.field("orders_id"))!!)
        }
    },
    "OrderManager/shipsContent" to { call ->
        val s = shipById(call.str("ships_id"))
        if (s == null) fail("101", "出库单不存在") else {
            val rows = s.getAsJsonArray("goods").map { it.asJsonObject }.mapNotNull { g ->
                list("order_goods").firstOrNull { it.field("orders_list_id") == g.field("orders_list_id") }?.let { it to g.field("number") }
            }
            ok(JsonObject().apply {
                add("orderslist", JsonArray().apply { rows.forEach { (line, number) -> add(orderLineJson(line, number)) } })
                add("giftlist", JsonArray())
                addProperty("goods_count", rows.size.toString())
                addProperty("orders_total", twoPlaces(rows.fold(BigDecimal.ZERO) { sum, (line, number) -> sum + line.decimal("orders_price") * BigDecimal(number) }))
            })
        }
    },
    "OrderManager/partialReceipt" to { call ->
        val s = shipById(call.str("ships_id"))
        val sent = s?.getAsJsonArray("goods")?.map { it.asJsonObject }.orEmpty()
        val received = parseGoods(call.str("ships_data"))
        when {
            s == null || s.field("status") != "shipped" -> fail("101", "该出库单不在待收货状态")
            received.any { r -> sent.none { it.field("orders_list_id") == r.field("orders_list_id") && r.decimal("number") <= it.decimal("number") } } ->
                fail("101", "实收数量不能大于出库数量")
            else -> {
                received.forEach { r -> sent.first { it.field("orders_list_id") == r.field("orders_list_id") }.add("received", r.get("number")) }
                s.addProperty("status", "received")
                refreshOrderStatus(orderById(s.field("orders_id"))!!)
            }
        }
    },
    "OrderManager/getOrderStockList" to { call ->
        val outStore = orderById(call.str("orders_id"))?.field("status") in listOf("stock_up", "part_stock")
        val stocks = linesOf(call.str("orders_id")).filter { outStore && leftToShip(it).signum() > 0 }.distinctBy { it.field("stock_id") }
        ok(JsonObject().apply {
            add("stock_list", JsonArray().apply {
                stocks.forEach { add(JsonObject().apply { add("stock_id", it.get("stock_id")); add("stock_name", it.get("stock_name")) }) }
            })
        }).apply { if (stocks.isEmpty()) addProperty("message", "该订单没有待出库的商品") }
    },
    "OrderManager/getOrderStockGoods" to { call ->
        ok(JsonObject().apply {
            add("ship_goods", JsonArray().apply {
                linesOf(call.str("orders_id")).filter { it.field("stock_id") == call.str("stock_id") && leftToShip(it).signum() > 0 }.forEach { line ->
                    add(JsonObject().apply {
                        add("orders_list_id", line.get("orders_list_id"))
                        add("goods_name", orderLineJson(line).getAsJsonObject("goods").get("goods_name"))
                        addProperty("number", leftToShip(line).toPlainString())
                        add("units", line.get("orders_units"))
                    })
                }
            })
            addProperty("is_kit", "F")
        })
    },
    "OrderManager/orderOutStock" to { call ->
        val order = orderById(call.str("orders_id"))
        val goods = parseGoods(call.str("ship_goods")).filter { it.decimal("number").signum() > 0 }
        val orderLines = linesOf(call.str("orders_id")).filter { it.field("stock_id") == call.str("stock_id") }
        when {
            order == null || order.field("status") !in listOf("stock_up", "part_stock") -> fail("101", "订单当前状态不能出库")
            goods.isEmpty() -> fail("101", "请填写出库数量")
            goods.any { g -> orderLines.none { it.field("orders_list_id") == g.field("orders_list_id") && g.decimal("number") <= leftToShip(it) } } ->
                fail("101", "出库数量不能大于待出库数量")
            else -> {
                val id = (list("order_ships").maxOfOrNull { it.field("ships_id").toInt() } ?: 90) + 1
                data.getAsJsonArray("order_ships").add(JsonObject().apply {
                    addProperty("ships_id", id.toString())
                    addProperty("orders_id", order.field("orders_id"))
                    addProperty("ships_num", "CK-$id")
                    addProperty("status", "wait_ship")
                    addProperty("create_date", LocalDate.now().toString())
                    add("goods", JsonArray().apply { goods.forEach { add(it) } })
                })
                refreshOrderStatus(order)
            }
        }
    },
)

internal fun StandInServer.orderPagesRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    "/manager/mini/deliver/miniShips" to { call ->
        val mini = shipById(call.query["ships_id"])?.field("is_mini_shipping")?.takeIf { it.isNotEmpty() } ?: "F"
        JsonObject().apply { addProperty("is_mini_shipping", mini); addProperty("sync_mini_shipping", mini) }
    },
    "/manager/mini/deliver/getMiniReceiveInfo" to { call ->
        JsonArray().apply {
            shipsOf(call.query["orders_id"]).filter { it.field("is_mini_shipping") == "T" }.forEach { s ->
                add(JsonObject().apply {
                    addProperty("qr_code_data", "")
                    addProperty("share_path", "pages/receive?ships_id=${s.field("ships_id")}")
                    add("share_params", JsonObject().apply { add("nickname", company().get("system_name")) })
                })
            }
        }
    },
)
