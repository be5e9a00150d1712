/*
 * Stand-in ordering service, continued (see StandInServer.kt): out-stock, its records, ship info, parcel tracks and shipping tickets.
 * "outstock" holds each order's goods lines (ordered number, number left to go out, own warehouse), "outstock_stock" the stock of
 * each goods per warehouse, "shipping_tickets" the out-stock records (ships) with their goods, "logistics" the companies and
 * "tracks" the parcel tracks by express number. Ship status: shipped (out, waiting to ship) -> received_in -> received, or cancelled.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.imageio.ImageIO

/** A refused REST call, answered with the service's own code and message. */

private val shipStatusNames = mapOf("shipped" to "待发货", "received_in" to "待收货", "received" to "已收货", "cancelled" to "已取消")

private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

private fun JsonObject.s(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }

private fun column(name: String, value: String?, key: String? = null) = JsonObject().apply {
    addProperty("name", name)
    addProperty("value", value ?: "")
    addProperty("key", key)
}

internal fun StandInServer.outStockLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.outStockRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    "/outstock/list/list" to { call ->
        val body = call.body.asJsonObject
        val kw = body.s("kw").orEmpty()
        val from = body.s("start_time")?.take(10)
        val to = body.s("start_time_end")?.take(10)
        val orders = list("orders").filter { order ->
            val date = order.get("create_date").asString
            order.s("status") != "pending" && (body.s("status") ?: order.s("status")) == order.s("status") &&
                (body.s("client_id") ?: order.s("client_id")) == order.s("client_id") &&
                (from == null || date >= from) && (to == null || date <= to) &&
                (order.s("orders_num")!!.contains(kw) || clientName(order).contains(kw))
        }
        pageModel(orders, body).apply {
            add("list", JsonArray().apply {
                getAsJsonArray("list").map { it.asJsonObject }.forEach { order ->
                    add(JsonObject().apply {
                        add("orders_id", order.get("orders_id"))
                        add("orders_num", order.get("orders_num"))
                        add("order_status", order.get("status"))
                        add("columns", JsonArray().apply {
                            add(column("客户", clientName(order)))
                            add(column("下单时间", order.s("create_date")))
                            add(column("待出库数量", goodsLines(order.s("orders_id")).sumOf { it.get("left").asInt }.toString()))
                        })
                    })
                }
            })
        }
    },
    // client tags, order types, areas and split types: the seed has none of them
    "/outstock/list/list/filter" to { _ ->
        JsonObject().apply { listOf("client_new_tag", "type", "area", "split_type").forEach { add(it, JsonArray()) } }
    },
    // each order goes out whole from its own warehouses, or not at all
    "/outstock/list/batch/outStock" to { call ->
        batch(call) { orderId ->
            val lines = goodsLines(orderId).filter { it.get("left").asInt > 0 }
            lines.isNotEmpty() && runCatching {
                outStock(call.account, orderId, "", lines.map { Triple(it, it.s("stock_id")!!, it.get("left").asInt) })
            }.isSuccess
        }
    },
    "/outstock/list/batch/shipments" to { call ->
        batch(call) { orderId ->
            val waiting = tickets(orderId).filter { it.s("status") == "shipped" }
            waiting.forEach { it.addProperty("status", "received_in"); it.addProperty("ships_time", now()) }
            refreshOrderStatus(orderId)
            waiting.isNotEmpty()
        }
    },
    "/outstock/detail/detail" to { call ->
        val orderId = call.body.asJsonObject.s("id")
        val order = list("orders").firstOrNull { it.s("orders_id") == orderId } ?: throw StandInServer.Refused(400, "订单不存在")
        val client = list("clients").firstOrNull { it.s("client_id") == order.s("client_id") }
        JsonObject().apply {
            add("order_info", JsonObject().apply {
                add("orders_num", order.get("orders_num"))
                add("create_date", order.get("create_date"))
                addProperty("order_staff_name", list("staff").firstOrNull { it.s("staff_id") == order.s("staff_id") }?.s("staff_name"))
                add("tags", JsonArray().apply {
                    add(orderStatusNames[order.s("status")])
                    add(payStatusNames[order.s("pay_status")])
                })
            })
            add("client_info", JsonObject().apply {
                addProperty("client_name", client?.s("client_name"))
                addProperty("contact", client?.s("contact"))
                add("tags", JsonArray().apply { client?.s("type_name")?.let { add(it) } })
            })
            // the lines still to go out, by their own warehouse
            add("stock_list", JsonArray().apply {
                goodsLines(orderId).filter { it.get("left").asInt > 0 }.groupBy { it.s("stock_id") }.forEach { (stockId, lines) ->
                    add(JsonObject().apply {
                        addProperty("stock_name", stockName(stockId))
                        add("goods_list", JsonArray().apply {
                            lines.forEach { line ->
                                val units = line.s("units").orEmpty()
                                add(JsonObject().apply {
                                    addProperty("orders_id", orderId)
                                    add("goods_name", line.get("goods_name"))
                                    add("orders_list_id", line.get("orders_list_id"))
                                    addProperty("order_stock_id", stockId)
                                    add("columns", JsonArray().apply {
                                        add(column("订购数量", "${line.get("number").asInt}$units"))
                                        add(column("待出库数量", "${line.get("left").asInt}$units"))
                                        add(column("出库仓库", stockName(stockId), "stock_name"))
                                        add(column("可用库存", "${stock(line.s("goods_id"), stockId)?.get("stock_num")?.asInt ?: 0}$units"))
                                    })
                                    add("can_out_stock_arr", JsonArray().apply {
                                        list("outstock_stock").filter { it.s("goods_id") == line.s("goods_id") }.forEach {
                                            add(JsonObject().apply { add("stock_id", it.get("stock_id")); add("stock_name", it.get("stock_name")) })
                                        }
                                    })
                                })
                            }
                        })
                    })
                }
            })
        }
    },
    "/outstock/detail/confirmOutStock" to { call ->
        val body = call.body.asJsonObject
        val orderId = body.s("orders_id")
        val lines = goodsLines(orderId)
        val picked = body.getAsJsonArray("goods")?.map { it.asJsonObject }.orEmpty().map { goods ->
            val line = lines.firstOrNull { it.s("orders_list_id") == goods.s("orders_list_id") } ?: throw StandInServer.Refused(400, "商品不在该订单中")
            val num = goods.s("out_stock_num")?.toIntOrNull()?.takeIf { it > 0 } ?: throw StandInServer.Refused(400, "请填写${line.s("goods_name")}的出库数量")
            Triple(line, goods.s("stock_id") ?: line.s("stock_id")!!, num)
        }
        if (picked.isEmpty()) throw StandInServer.Refused(400, "请先选择商品")
        outStock(call.account, orderId!!, body.s("remark").orEmpty(), picked)
        JsonObject()
    },
    "/outstock/record/list" to { call ->
        val orderId = call.body.asJsonObject.s("id")
        JsonObject().apply {
            add("list", JsonArray().apply { tickets(orderId).reversed().forEach { add(record(call.account, it)) } })
            add("list_logistics", logisticsModels())
        }
    },
    "/outstock/record/confirmShipments" to { call -> shipInfo(call, "shipped", "outstock/record/confirmShipments") },
    "/outstock/record/updateShipments" to { call -> shipInfo(call, "received_in", null) },
    "/outstock/record/cancelShipments" to { call -> shipStatus(call, "received_in", "shipped", null) },
    "/outstock/record/confirmReceipt" to { call -> shipStatus(call, "received_in", "received", "outstock/record/confirmReceipt") },
    // the goods go back to what is left of the order and to the warehouse stock
    "/outstock/record/cancelOutStock" to { call ->
        val ticket = ticket(call, "shipped")
        val lines = goodsLines(ticket.s("orders_id"))
        ticket.getAsJsonArray("goods").map { it.asJsonObject }.forEach { goods ->
            val line = lines.first { it.s("orders_list_id") == goods.s("orders_list_id") }
            val num = goods.get("num").asInt
            line.addProperty("left", line.get("left").asInt + num)
            stock(line.s("goods_id"), goods.s("stock_id"))?.let { it.addProperty("stock_num", it.get("stock_num").asInt + num) }
        }
        ticket.addProperty("status", "cancelled")
        refreshOrderStatus(ticket.s("orders_id"))
        JsonObject()
    },
    "/outstock/record/logistics" to { call ->
        val expressNum = call.body.asJsonObject.s("express_num")
        JsonObject().apply {
            add("logistics", JsonArray().apply {
                list("tracks").filter { it.s("express_num") == expressNum }.sortedByDescending { it.s("acceptTime") }.forEach {
                    add(JsonObject().apply { add("acceptTime", it.get("acceptTime")); add("acceptStation", it.get("acceptStation")) })
                }
            })
        }
    },
    // a ship goes through the customer's mini program when the ticket says so; its receipt is confirmed there by QR code
    "/manager/mini/deliver/miniShips" to { call ->
        val mini = list("shipping_tickets").firstOrNull { it.s("ships_id") == call.query["ships_id"] }?.s("mini_shipping") ?: "F"
        JsonObject().apply { addProperty("is_mini_shipping", mini); addProperty("sync_mini_shipping", mini) }
    },
    "/manager/mini/deliver/getMiniReceiveInfo" to { call ->
        JsonArray().apply {
            tickets(call.query["orders_id"]).filter { it.s("mini_shipping") == "T" && it.s("status") == "received_in" }.forEach { ticket ->
                add(JsonObject().apply {
                    addProperty("qr_code_data", "data:image/png;base64," + qrImage())
                    addProperty("share_path", "pages/order/receive?orders_id=${ticket.s("orders_id")}&ships_id=${ticket.s("ships_id")}")
                    add("share_params", JsonObject().apply {
                        add("nickname", company().get("system_name"))
                        addProperty("user_name", "gh_" + company().s("company_id"))
                    })
                })
            }
        }
    },
    "/shipping/list" to { call ->
        val body = call.body.asJsonObject
        val from = body.s("start_time")?.take(10)
        val to = body.s("start_time_end")?.take(10)
        val orders = list("orders").associateBy { it.s("orders_id") }
        val tickets = list("shipping_tickets").filter { ticket ->
            val date = ticket.get("create_date").asString
            fun matches(key: String, value: String?) = body.s(key) == null || body.s(key) == value
            matches("status", ticket.s("status")) && matches("logistics_id", ticket.s("logistics_id")) &&
                matches("client_id", orders[ticket.s("orders_id")]?.s("client_id")) &&
                (body.s("stock_id") == null || ticketStocks(ticket).contains(body.s("stock_id"))) &&
                (from == null || date >= from) && (to == null || date <= to)
        }.reversed()
        pageModel(tickets, body).apply {
            add("list", JsonArray().apply {
                getAsJsonArray("list").map { it.asJsonObject }.forEach { ticket ->
                    val order = orders[ticket.s("orders_id")]
                    add(JsonObject().apply {
                        for (key in listOf("ships_id", "orders_id", "ships_num", "status", "remark")) add(key, ticket.get(key))
                        addProperty("status_name", shipStatusNames[ticket.s("status")])
                        add("columns", JsonArray().apply {
                            add(column("订单号", order?.s("orders_num")))
                            add(column("客户", order?.let { clientName(it) }))
                            add(column("出库仓库", ticketStocks(ticket).joinToString("、") { stockName(it) }))
                            add(column("物流公司", logistics(ticket.s("logistics_id"))?.s("logistics_name")))
                        })
                    })
                }
            })
        }
    },
    "/shipping/listFilterData" to { _ ->
        JsonObject().apply {
            add("stock", JsonArray().apply {
                list("outstock_stock").distinctBy { it.s("stock_id") }.forEach {
                    add(JsonObject().apply { add("stock_id", it.get("stock_id")); add("stock_name", it.get("stock_name")) })
                }
            })
            add("logistics", JsonArray().apply {
                list("logistics").forEach { add(JsonObject().apply { add("valueUp", it.get("logistics_id")); add("text", it.get("logistics_name")) }) }
            })
            add("client_new_tag", JsonArray())
        }
    },
    "/shipping/detail" to { call ->
        val ticket = ticket(call, null)
        val order = list("orders").first { it.s("orders_id") == ticket.s("orders_id") }
        val client = list("clients").firstOrNull { it.s("client_id") == order.s("client_id") }
        val lines = goodsLines(ticket.s("orders_id"))
        JsonObject().apply {
            add("outInfo", JsonObject().apply {
                add("status", ticket.get("status"))
                addProperty("status_name", shipStatusNames[ticket.s("status")])
                addProperty("stock_name", ticketStocks(ticket).joinToString("、") { stockName(it) })
                addProperty("ships_date", ticket.s("out_time") ?: ticket.s("create_date"))
                add("remark", ticket.get("remark"))
            })
            add("ordersInfo", JsonObject().apply {
                add("orders_num", order.get("orders_num"))
                add("create_date", order.get("create_date"))
                add("pay_status", order.get("pay_status"))
                addProperty("pay_status_name", payStatusNames[order.s("pay_status")])
                addProperty("client_name", client?.s("client_name"))
                addProperty("contact", client?.s("contact"))
                addProperty("staff_name", list("staff").firstOrNull { it.s("staff_id") == order.s("staff_id") }?.s("staff_name"))
            })
            if (ticket.s("ships_time") != null) add("shippingInfo", JsonObject().apply {
                add("ships_time", ticket.get("ships_time"))
                add("logistics_id", ticket.get("logistics_id"))
                addProperty("logistics_name", logistics(ticket.s("logistics_id"))?.s("logistics_name"))
                add("express_num", ticket.get("express_num"))
            })
            add("goodsList", JsonArray().apply {
                ticket.getAsJsonArray("goods").map { it.asJsonObject }.forEach { goods ->
                    val line = lines.first { it.s("orders_list_id") == goods.s("orders_list_id") }
                    add(JsonObject().apply {
                        add("goods_name", line.get("goods_name"))
                        addProperty("goods_picture_full_path", "")
                        add("ships_unit", line.get("units"))
                        addProperty("ships_number", goods.get("num").asInt.toString())
                        add("columns", JsonArray().apply {
                            add(column("出库仓库", stockName(goods.s("stock_id"))))
                            add(column("批次号", goods.s("batch_num")))
                        })
                    })
                }
            })
            add("logisticsList", logisticsModels())
        }
    },
)

private fun StandInServer.goodsLines(orderId: String?): List<JsonObject> =
    list("outstock").firstOrNull { it.s("orders_id") == orderId }?.getAsJsonArray("goods")?.map { it.asJsonObject }.orEmpty()

private fun StandInServer.tickets(orderId: String?) = list("shipping_tickets").filter { it.s("orders_id") == orderId }

private fun StandInServer.stock(goodsId: String?, stockId: String?) =
    list("outstock_stock").firstOrNull { it.s("goods_id") == goodsId && it.s("stock_id") == stockId }

private fun StandInServer.stockName(stockId: String?) = list("outstock_stock").firstOrNull { it.s("stock_id") == stockId }?.s("stock_name").orEmpty()

private fun ticketStocks(ticket: JsonObject) = ticket.getAsJsonArray("goods").map { it.asJsonObject.s("stock_id") }.distinct()

private fun StandInServer.logistics(id: String?) = list("logistics").firstOrNull { it.s("logistics_id") == id }

private fun StandInServer.logisticsModels() = JsonArray().apply {
    list("logistics").forEach { add(JsonObject().apply { add("logistics_id", it.get("logistics_id")); add("logistics_name", it.get("logistics_name")) }) }
}

private fun StandInServer.requireRule(account: JsonObject, rule: String) {
    if (rule !in privileges(account)) throw StandInServer.Refused(400, "无操作权限")
}

/**
 * Takes each (line, warehouse, number) out of what is left and of the warehouse's stock as one new ship waiting to be shipped.
 * Nothing changes when any of them is refused.
 */
private fun StandInServer.outStock(account: JsonObject, orderId: String, remark: String, picked: List<Triple<JsonObject, String, Int>>) {
    requireRule(account, "outstock/detail/confirmOutStock")
    for ((line, stockId, num) in picked) {
        if (num > line.get("left").asInt) throw StandInServer.Refused(400, "${line.s("goods_name")}超出待出库数量")
        if (num > (stock(line.s("goods_id"), stockId)?.get("stock_num")?.asInt ?: 0)) throw StandInServer.Refused(400, "${line.s("goods_name")}在${stockName(stockId)}库存不足")
    }
    val tickets = data.getAsJsonArray("shipping_tickets")
    val id = ((list("shipping_tickets").maxOfOrNull { it.get("ships_id").asInt } ?: 80) + 1).toString()
    tickets.add(JsonObject().apply {
        addProperty("ships_id", id)
        addProperty("orders_id", orderId)
        addProperty("ships_num", "FH-$id")
        addProperty("status", "shipped")
        addProperty("create_date", LocalDate.now().toString())
        addProperty("out_time", now())
        addProperty("remark", remark)
        add("goods", JsonArray().apply {
            picked.forEach { (line, stockId, num) ->
                line.addProperty("left", line.get("left").asInt - num)
                stock(line.s("goods_id"), stockId)!!.let { it.addProperty("stock_num", it.get("stock_num").asInt - num) }
                add(JsonObject().apply {
                    add("orders_list_id", line.get("orders_list_id"))
                    addProperty("stock_id", stockId)
                    addProperty("num", num)
                })
            }
        })
    })
    refreshOrderStatus(orderId)
}

/** The order's status from what is left to go out and from its ships. */
private fun StandInServer.refreshOrderStatus(orderId: String?) {
    val order = list("orders").firstOrNull { it.s("orders_id") == orderId } ?: return
    val lines = goodsLines(orderId)
    val ships = tickets(orderId).map { it.s("status") }
    val status = when {
        lines.sumOf { it.get("left").asInt } == lines.sumOf { it.get("number").asInt } -> "stock_up"
        lines.any { it.get("left").asInt > 0 } -> "part_stock"
        "shipped" in ships -> "shipped"
        "received_in" in ships -> "received"
        else -> "finished"
    }
    order.addProperty("status", status)
}

private fun StandInServer.batch(call: StandInServer.RestCall, one: (String) -> Boolean): JsonObject {
    val results = call.body.asJsonObject.getAsJsonArray("ids")?.map { one(it.asString) }.orEmpty()
    return JsonObject().apply {
        addProperty("success_count", results.count { it }.toString())
        addProperty("fail_count", results.count { !it }.toString())
    }
}

/** The ship that the body's ships_id names, in [status] when one is given. */
private fun StandInServer.ticket(call: StandInServer.RestCall, status: String?): JsonObject {
    val ticket = list("shipping_tickets").firstOrNull { it.s("ships_id") == call.body.asJsonObject.s("ships_id") }
        ?: throw StandInServer.Refused(400, "出库单不存在")
    if (status != null && ticket.s("status") != status) throw StandInServer.Refused(400, "出库单状态已变更，请刷新")
    return ticket
}

private fun StandInServer.shipStatus(call: StandInServer.RestCall, from: String, to: String, rule: String?): JsonObject {
    rule?.let { requireRule(call.account, it) }
    val ticket = ticket(call, from)
    ticket.addProperty("status", to)
    call.body.asJsonObject.s("remark")?.let { ticket.addProperty("remark", it) }
    refreshOrderStatus(ticket.s("orders_id"))
    return JsonObject()
}

/** Fills (confirm) or edits (update) the ship's time, company, express number and remark. */
private fun StandInServer.shipInfo(call: StandInServer.RestCall, from: String, rule: String?): JsonObject {
    rule?.let { requireRule(call.account, it) }
    val body = call.body.asJsonObject
    val ticket = ticket(call, from)
    if (logistics(body.s("logistics_id")) == null) throw StandInServer.Refused(400, "请选择物流公司")
    ticket.addProperty("ships_time", body.s("ships_date") ?: now())
    for (key in listOf("logistics_id", "express_num", "remark")) ticket.addProperty(key, body.s(key).orEmpty())
    ticket.addProperty("status", "received_in")
    refreshOrderStatus(ticket.s("orders_id"))
    return JsonObject()
}

/** A ship as the order's out-stock records show it, with the actions (OutStockRecordActionEnum codes) its status allows. */
private fun StandInServer.record(account: JsonObject, ticket: JsonObject) = JsonObject().apply {
    val company = logistics(ticket.s("logistics_id"))
    for (key in listOf("ships_id", "ships_num", "logistics_id", "express_num", "remark")) add(key, ticket.get(key) ?: JsonNull.INSTANCE)
    addProperty("status_name", shipStatusNames[ticket.s("status")])
    addProperty("ships_time", ticket.s("ships_time"))
    addProperty("ships_date", ticket.s("ships_time"))
    addProperty("logistics_name", company?.s("logistics_name"))
    addProperty("logistics_code", company?.s("logistics_code"))
    val rules = privileges(account)
    add("functions", JsonArray().apply {
        when (ticket.s("status")) {
            "shipped" -> listOfNotNull("confirm_ships".takeIf { "outstock/record/confirmShipments" in rules }, "cancel_out_stock", "print_ships")
            "received_in" -> listOfNotNull("confirm_receipt".takeIf { "outstock/record/confirmReceipt" in rules },
                "search_logistics", "update_ships_info", "cancel_ships", "print_ships")
            "received" -> listOf("search_logistics", "print_ships")
            else -> emptyList()
        }.forEach { add(it) }
    })
}

/** A plain image standing for the receipt QR code (PNG, base64); the mini program finds the ship by the share path. */
private fun qrImage(): String {
    val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_BYTE_BINARY), "png", it) }
    return Base64.getEncoder().encodeToString(png.toByteArray())
}
