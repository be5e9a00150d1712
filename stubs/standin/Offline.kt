/*
 * Stand-in ordering service, continued (see StandInServer.kt): the manager's offline valet order. A goods'
 * specs, the customer's delivery modes, last order address and invoice, freight, and synOrders / synReturns
 * placing the cart that the app sends as a new order or return.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.time.LocalDate

internal fun StandInServer.offlineLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    // the goods that an order being edited may take: the same list, availability is the app's to ignore
    "OrderManager/goodsListByOrder" to { call -> goodsLegacy().getValue("OrderManager/goodsList")(call) },
    "OrderManager/goodsMultiOptions" to { call ->
        val goods = list("goods").firstOrNull { it.get("goods_id").asString == call.str("goods_id") }
        if (goods == null) fail("101", "商品不存在") else ok(JsonObject().apply {
            add("goods_order", JsonObject().apply { for (key in listOf("goods_id", "goods_name", "conversion_number")) add(key, goods.get(key)) })
            add("second_option", JsonObject().apply {
                add("0", JsonArray().apply {
                    (goods.getAsJsonArray("specs")?.map { it.asJsonObject } ?: listOf(goods)).forEach { spec ->
                        add(JsonObject().apply { for (key in listOf("price_id", "options_id", "options_name", "whole_price")) add(key, spec.get(key)) })
                    }
                })
            })
        })
    },
    "OrderManager/getDistributionMode" to { _ ->
        ok(JsonArray().apply {
            list("deliveries").forEach { add(JsonObject().apply { add("id", it.get("delivery_id")); add("name", it.get("delivery_name")) }) }
        })
    },
    "OrderManager/getFreight" to { call ->
        val delivery = list("deliveries").firstOrNull { it.get("delivery_id").asString == call.str("distribution_mode_id") || it.get("delivery_name").asString == call.str("distrib_mode") }
        ok(JsonObject().apply { add("freight", delivery?.get("freight") ?: JsonNull.INSTANCE); addProperty("free", 0) })
    },
    // goods of the request that ship free of freight
    "OrderManager/getFreightFreeGoods" to { call ->
        val ids = call.str("goods_id").orEmpty().split(",")
        ok(JsonObject().apply {
            add("freeGoods", JsonArray().apply {
                list("goods").filter { it.get("goods_id").asString in ids && it.get("free_freight")?.asString == "T" }
                    .forEach { add(JsonObject().apply { add("goods_id", it.get("goods_id")) }) }
            })
        })
    },
    "SynManager/getLastOrderInfo" to { call ->
        val order = lastOrder(call.str("client_id"))
        ok(JsonObject().apply {
            add("address", order?.let { o ->
                JsonObject().apply { for (key in listOf("consignee", "consignee_contact", "consignee_phone", "consignee_address")) add(key, o.get(key)) }
            } ?: JsonNull.INSTANCE)
            add("distrib_mode", order?.get("distrib_mode") ?: JsonNull.INSTANCE)
        })
    },
    "SynManager/getLastOrderInvoice" to { call ->
        val order = lastOrder(call.str("client_id"))?.takeIf { it.get("invoice_type")?.asString.orEmpty() !in listOf("", "F", "N") }
        ok(order?.let { o ->
            JsonObject().apply { for (key in invoiceKeys) add(key, o.get(key)) }
        } ?: JsonNull.INSTANCE)
    },
    "SynManager/synOrders" to { call -> place(call, "orders", "DH") },
    "SynManager/synReturns" to { call -> place(call, "returns", "TH") },
)

private val invoiceKeys = listOf("invoice_type", "invoice_title", "invoice_content", "invoice_email", "taxpayer_number", "bank",
    "bank_account", "register_address", "register_tel")

private fun StandInServer.lastOrder(clientId: String?): JsonObject? =
    list("orders").filter { it.get("client_id").asString == clientId }.maxByOrNull { it.get("orders_id").asInt }

/** The cart ("cart": JSON text of {goods_id, price_id, number, units, update_price}) as a new order or return. */
private fun StandInServer.place(call: StandInServer.LegacyCall, name: String, prefix: String): JsonObject {
    val client = list("clients").firstOrNull { it.get("client_id").asString == call.str("client_id") && it.get("status").asString == "T" }
        ?: return fail("101", "客户不存在或已停用")
    val lines = JsonParser.parseString(call.str("cart") ?: "[]").asJsonArray.map { it.asJsonObject }
    if (lines.isEmpty()) return fail("101", "购物车中没有商品")
    val goods = lines.map { line ->
        val item = list("goods").first { it.get("goods_id").asString == line.get("goods_id").asString }
        val spec = item.getAsJsonArray("specs")?.map { it.asJsonObject }?.first { it.get("price_id").asString == line.get("price_id").asString } ?: item
        val rate = if (line.get("units")?.asString == "container_units") item.get("conversion_number").asBigDecimal else BigDecimal.ONE
        val price = (line.get("update_price") ?: spec.get("whole_price")).asBigDecimal.multiply(rate)
        Triple(line, item, price)
    }
    val freight = call.str("freight")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
    val total = goods.sumOf { (line, _, price) -> price.multiply(line.get("number").asBigDecimal) }.add(freight)
    val records = data.getAsJsonArray(name)
    val key = if (name == "orders") "orders_id" else "returns_id"
    val id = synchronized(records) {
        val id = (list(name).maxOf { it.get(key).asInt } + 1).toString()
        val record = JsonObject().apply {
            addProperty(key, id)
            addProperty(name + "_num", "$prefix-$id")
            add("client_id", client.get("client_id"))
            addProperty("status", "pending")
            addProperty("create_date", LocalDate.now().toString())
            addProperty("staff_id", call.str("staff_id").orEmpty())
            if (name == "orders") {
                addProperty("order_total", "%.2f".format(total))
                addProperty("order_status", "pending")
                addProperty("paid", "0.00")
                addProperty("pay_status", "oblig")
                for (k in listOf("consignee", "consignee_contact", "consignee_phone", "consignee_address", "remark", "internal_comtion",
                        "delivery_date", "distrib_mode", "local_orders_number") + invoiceKeys) addProperty(k, call.str(k).orEmpty())
            } else {
                addProperty("return_total", "%.2f".format(total))
                addProperty("returns_reason", call.str("remark").orEmpty())
                addProperty("returns_consignee", call.str("returns_contact").orEmpty())
                for (k in listOf("returns_phone", "returns_address")) addProperty(k, call.str(k).orEmpty())
                add("goods", JsonArray().apply {
                    goods.forEach { (line, _, price) -> add(JsonObject().apply { add("goods_id", line.get("goods_id")); add("number", line.get("number")); addProperty("price", "%.2f".format(price)) }) }
                })
            }
        }
        // newest first, as the lists show them
        val older = records.toList()
        while (records.size() > 0) records.remove(0)
        (listOf(record) + older).forEach { records.add(it) }
        id
    }
    if (name == "orders") {
        val orderGoods = data.getAsJsonArray("order_goods")
        synchronized(orderGoods) {
            goods.forEachIndexed { i, (line, item, price) ->
                orderGoods.add(JsonObject().apply {
                    addProperty("orders_list_id", "$id$i")
                    addProperty("orders_id", id)
                    add("goods_id", item.get("goods_id"))
                    add("orders_number", line.get("number"))
                    add("orders_units", item.get("base_units"))
                    addProperty("orders_price", "%.2f".format(price))
                })
            }
        }
    }
    return ok(JsonObject().apply {
        addProperty("isEnough", true)
        addProperty(name + "_num", "$prefix-$id")
        addProperty("discount_total", "%.2f".format(total))
        addProperty("freight", freight)   // the app reads the answer as the freight result too
        add("client_id", client.get("client_id"))
    })
}
