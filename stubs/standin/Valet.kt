/*
 * Stand-in ordering service, continued (see StandInServer.kt): online valet ordering. The manager's
 * cart is kept per session and customer (selectClient chooses the customer), goods come from the
 * seed goods and categories, checkout prices the cart and submit places it as a new order. Editing a
 * pending order's goods (managerOrder/detail) prices and checks its lines as cart lines.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate

internal fun StandInServer.valetLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    "Admin/AdminCart/selectClient" to { call ->
        val client = list("clients").firstOrNull { it.get("client_id").asString == call.str("client_id") && it.get("status").asString == "T" }
        if (client == null) fail("101", "客户不存在或已停用") else {
            state("cart_clients").addProperty(call.str("skey"), client.get("client_id").asString)
            ok(JsonObject())
        }
    },
    "Admin/AdminCart/lists" to { call -> ok(cartAnswer(call, false)) },
    "Admin/AdminCart/add" to { call -> addLines(call) },
    "Admin/AdminCart/listsAdd" to { call -> addLines(call) },
    "Admin/AdminCart/addMerge" to { call -> addLines(call) },
    "Admin/AdminCart/del" to { call ->
        val ids = call.value.getAsJsonArray("list")?.map { it.asString }.orEmpty()
        cart(call).removeAll { it.asJsonObject.get("unique_id").asString in ids }
        ok(cartAnswer(call, true))
    },
    "Admin/AdminCart/listsSetRemark" to { call ->
        cart(call).map { it.asJsonObject }.firstOrNull { it.get("unique_id").asString == call.str("unique_id") }
            ?.addProperty("remark", call.str("remark"))
        ok(cartAnswer(call, false))
    },
    "Admin/AdminCart/clearAll" to { call ->
        cart(call).let { while (it.size() > 0) it.remove(0) }
        ok(JsonObject())
    },
    "Admin/AdminCategory/getList" to { _ ->
        val categories = list("categories")
        ok(JsonObject().apply {
            add("first_category", JsonArray().apply { categories.filter { it.get("parent_id").asString == "0" }.forEach { add(it) } })
            add("second_category", JsonObject().apply {
                categories.groupBy { it.get("parent_id").asString }.filterKeys { it != "0" }
                    .forEach { (parent, children) -> add(parent, JsonArray().apply { children.forEach { add(it) } }) }
            })
        })
    },
    // keywords: name or barcode; category_id with its sub-categories; brand_id / putaway filters, comma separated
    "Admin/AdminCartGoods/getList" to { call ->
        val keywords = call.str("keywords").orEmpty()
        val category = call.str("category_id")
        fun inFilter(goods: JsonObject, key: String, field: String) =
            call.str(key).isNullOrEmpty() || (goods.get(field)?.asString ?: "T") in call.str(key)!!.split(",")
        val goods = list("goods").filter { g ->
            (keywords.isEmpty() || g.get("goods_name").asString.contains(keywords) || barcodes(g).contains(keywords)) &&
                (category.isNullOrEmpty() || category in categoryPath(g.get("category_id").asString)) &&
                inFilter(g, "brand_id", "brand_id") && inFilter(g, "putaway", "putaway")
        }
        ok(goodsPage(goods, call))
    },
    "Admin/AdminCartGoods/getScreening" to { _ ->
        ok(JsonObject().apply {
            add("brand_list", JsonArray().apply {
                list("goods").distinctBy { it.get("brand_id").asString }.forEach { g ->
                    add(JsonObject().apply { add("name", g.get("brand_name")); add("value", g.get("brand_id")) })
                }
            })
        })
    },
    "Admin/AdminCartGoods/scanBarCode" to { call ->
        val code = call.str("barcode").orEmpty()
        val goods = list("goods").filter { code.isNotEmpty() && barcodes(it).contains(code) }
        ok(JsonObject().apply { add("listsData", JsonArray().apply { goods.forEach { add(goodsItem(it, null)) } }) })
    },
    // 多规格商品的规格弹窗：规格都在 "-1" 一组
    "Admin/AdminCartGoods/addCartPopOld" to { call ->
        val goods = list("goods").firstOrNull { it.get("goods_id").asString == call.str("goods_id") }
        if (goods == null) fail("101", "商品不存在") else ok(JsonObject().apply {
            add("first_option", JsonArray())
            add("second_option", JsonObject().apply {
                add("-1", JsonArray().apply { specs(goods).forEach { add(goodsItem(goods, it)) } })
            })
            add("goods_order", goodsItem(goods, null))
        })
    },
    "Admin/AdminCartGoods/pricePop" to { call ->
        val (goods, spec) = byPrice(call.str("price_id"))
        if (goods == null) fail("101", "商品不存在") else ok(JsonObject().apply {
            add("goods_info", goodsItem(goods, null))
            add("price_info", goodsItem(goods, spec))
        })
    },
    "Admin/AdminCartOrder/checkout" to { call ->
        val lines = cart(call).map { it.asJsonObject }
        val client = cartClient(call)
        when {
            lines.isEmpty() -> fail("101", "购物车中没有商品")
            lines.any { byPrice(it.get("price_id").asString).first?.get("putaway")?.asString == "F" } ->
                ok(exception("app_manager_cart_has_invalid_goods", "购物车中有已下架的商品，请处理后再提交"))
            errors(lines).size() > 0 -> ok(exception("app_manager_cart_has_exception_goods", "购物车中有不符合下单要求的商品"))
            else -> ok(JsonObject().apply {
                addProperty("is_success", true)
                add("goods_list", JsonArray().apply { lines.forEach { add(cartLine(it)) } })
                add("address", JsonObject().apply {
                    add("consignee", client.get("contact")); add("phone", client.get("mobile")); add("address", client.get("address"))
                })
                add("delivery_list", data.getAsJsonArray("deliveries"))
                add("invoice_list", data.getAsJsonArray("invoices"))
                addProperty("total_price", money(total(lines)))
                addProperty("total_invoice_price", money(BigDecimal.ZERO))
                addProperty("total_freight_money", money(BigDecimal.ZERO))
            })
        }
    },
    // 提交订单：购物车的商品成为一张待审核订单，购物车随之清空
    "Admin/AdminCartOrder/submit" to { call ->
        val cart = cart(call)
        val lines = cart.map { it.asJsonObject }
        val client = cartClient(call)
        val delivery = data.getAsJsonArray("deliveries").map { it.asJsonObject }.firstOrNull { it.get("delivery_id").asString == call.str("delivery_id") }
        val invoice = data.getAsJsonArray("invoices").map { it.asJsonObject }.firstOrNull { it.get("invoice_type").asString == call.str("invoice_type") }
        when {
            lines.isEmpty() -> fail("101", "购物车中没有商品")
            delivery == null -> fail("101", "请选择配送方式")
            call.str("address").isNullOrEmpty() -> fail("101", "请填写收货地址")
            else -> {
                val goodsTotal = total(lines)
                val tax = goodsTotal.multiply(invoice?.get("rate")?.asBigDecimal ?: BigDecimal.ZERO)
                val orderTotal = goodsTotal + tax + delivery.get("freight").asBigDecimal
                val orders = data.getAsJsonArray("orders")
                val id = (list("orders").maxOf { it.get("orders_id").asInt } + 1).toString()
                val order = JsonObject().apply {
                    addProperty("orders_id", id)
                    addProperty("orders_num", "DH-$id")
                    add("client_id", client.get("client_id"))
                    addProperty("order_total", money(orderTotal))
                    addProperty("paid", "0.00")
                    addProperty("pay_status", "oblig")
                    addProperty("staff_id", call.str("staff_id").orEmpty())
                    addProperty("status", "pending")
                    addProperty("order_status", "pending")
                    addProperty("create_date", LocalDate.now().toString())
                    add("consignee", client.get("client_name"))   // the consignee as the other orders keep it
                    for ((key, field) in listOf("consignee" to "consignee_contact", "phone" to "consignee_phone", "address" to "consignee_address",
                            "remark" to "remark", "invoice_type" to "invoice_type")) addProperty(field, call.str(key).orEmpty())
                    add("delivery_name", delivery.get("delivery_name"))
                    add("freight", delivery.get("freight"))
                }
                val orderGoods = data.getAsJsonArray("order_goods")
                synchronized(orders) {
                    // newest first, as the list shows them
                    val older = orders.toList()
                    while (orders.size() > 0) orders.remove(0)
                    (listOf(order) + older).forEach { orders.add(it) }
                    lines.forEach { orderGoods.add(orderLine(id, cartLine(it), newLine(orderGoods))) }
                }
                while (cart.size() > 0) cart.remove(0)
                ok(JsonObject().apply {
                    add("split_lists", JsonArray().apply { add(JsonObject().apply { addProperty("orders_id", id); addProperty("orders_num", "DH-$id") }) })
                    add("client_info", JsonObject().apply { add("client_name", client.get("client_name")) })
                    addProperty("order_total", money(orderTotal))
                })
            }
        }
    },
)

internal fun StandInServer.valetRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    // 客户上次买这件商品（的这个规格）的订单：日期、数量、单位、单价
    "/purchaseRecord/lastClientGoodsPurchaseRecord" to { call ->
        val body = call.body.asJsonObject
        fun param(key: String) = body.get(key)?.takeUnless { it.isJsonNull }?.asString
        val orders = list("orders").filter { it.get("client_id").asString == param("client_id") }.sortedByDescending { it.get("create_date").asString }
        val goods = list("order_goods")
        orders.firstNotNullOfOrNull { order ->
            goods.firstOrNull { line ->
                line.get("orders_id").asString == order.get("orders_id").asString && line.get("goods_id")?.asString == param("goods_id") &&
                    (param("options_id") == null || line.get("options_id")?.asString == param("options_id"))
            }?.let { line ->
                JsonObject().apply {
                    add("client_id", order.get("client_id")); add("goods_id", line.get("goods_id")); add("options_id", line.get("options_id"))
                    addProperty("orders_date", order.get("create_date").asString + " 00:00:00"); add("order_units_price", line.get("orders_price"))
                    add("order_units_number", line.get("orders_number")); add("order_units_name", line.get("orders_units"))
                }
            }
        } ?: JsonObject()
    },
    // 编辑订单的商品：改后的商品行（unique_id 为订单行的 orders_list_id，新行没有）按购物车的规则计价、校验起订量
    "/managerOrder/detail/editOrderChangeSkuValidate" to { call -> cartAnswer(editLines(call), true) },
    // 保存：改后的商品行成为待审核订单的商品，订单金额随之重算
    "/managerOrder/detail/editOrderGoods" to { call ->
        val lines = editLines(call)
        val order = order(call.body.asJsonObject.get("orders_id")?.asString)!!
        val error = errors(lines).firstOrNull()?.asJsonObject
        when {
            order.get("status").asString != "pending" -> throw StandInServer.Refused(101, "订单已审核，不能修改商品")
            lines.isEmpty() -> throw StandInServer.Refused(101, "订单中至少要有一种商品")
            error != null -> throw StandInServer.Refused(101, error.get("message").asString)
        }
        val orderGoods = data.getAsJsonArray("order_goods")
        val id = order.get("orders_id").asString
        synchronized(orderGoods) {
            val old = orderGoods.map { it.asJsonObject }.filter { it.get("orders_id").asString == id }
            old.forEach { orderGoods.remove(it) }
            lines.forEach { line ->
                val kept = old.firstOrNull { it.get("orders_list_id").asString == line.get("unique_id")?.asString }
                orderGoods.add(orderLine(id, cartLine(line), kept ?: newLine(orderGoods)))
            }
        }
        order.addProperty("order_total", money(total(lines) + (order.get("freight")?.asBigDecimal ?: BigDecimal.ZERO)))
        JsonObject().apply { add("discount_total", order.get("order_total")) }
    },
)

/**
 * The goods lines of an order edit as cart lines. A line of the order keeps its price in the same
 * unit unless the request changes it; a new line has no unique_id.
 */
private fun StandInServer.editLines(call: StandInServer.RestCall): List<JsonObject> {
    val body = call.body.asJsonObject
    val orderId = body.get("orders_id")?.asString
    if (order(orderId) == null) throw StandInServer.Refused(101, "订单不存在")
    val lines = list("order_goods").filter { it.get("orders_id").asString == orderId }
    return body.getAsJsonArray("list")?.map { element ->
        val item = element.asJsonObject
        fun str(key: String) = item.get(key)?.takeUnless { it.isJsonNull }?.asString
        val goods = byPrice(str("price_id")).first ?: throw StandInServer.Refused(101, "商品不存在")
        val gift = item.get("is_gift")?.asBoolean == true
        val units = str("buy_units") ?: "base_units"
        val changed = !gift && item.get("is_change_price")?.asBoolean == true
        val kept = lines.firstOrNull { str("unique_id") != null && it.get("orders_list_id").asString == str("unique_id") }
            ?.takeIf { it.get("orders_units").asString == unitName(goods, units) }
        JsonObject().apply {
            str("unique_id")?.let { addProperty("unique_id", it) }
            addProperty("price_id", str("price_id"))
            addProperty("is_gift", gift)
            addProperty("buy_quantity", quantity(str("buy_quantity")))
            addProperty("buy_units", units)
            addProperty("remark", str("remark"))
            addProperty("is_change_price", !gift && (changed || kept != null))
            addProperty("change_price", if (changed) str("change_price") else kept?.get("orders_price")?.asString)
        }
    }.orEmpty()
}

/** An order line with the next free orders_list_id. */
private fun newLine(orderGoods: JsonArray) = JsonObject().apply {
    addProperty("orders_list_id", ((orderGoods.maxOfOrNull { it.asJsonObject.get("orders_list_id").asInt } ?: 0) + 1).toString())
}

/** [item] (a cart line) as a line of order [orderId], written over [line]. */
private fun orderLine(orderId: String, item: JsonObject, line: JsonObject) = line.apply {
    addProperty("orders_id", orderId)
    for (key in listOf("goods_id", "price_id", "options_id", "goods_name", "options_name", "is_gift", "remark")) add(key, item.get(key))
    add("orders_number", item.get("buy_quantity"))
    addProperty("orders_units", unitName(item, item.get("buy_units").asString))
    add("orders_price", item.get("buy_price"))
}

/** Server-side state that is not seed data: an object kept under [name] in the data root. */
internal fun StandInServer.state(name: String): JsonObject = synchronized(data) {
    data.getAsJsonObject(name) ?: JsonObject().also { data.add(name, it) }
}

private fun StandInServer.cartClient(call: StandInServer.LegacyCall): JsonObject {
    val id = state("cart_clients").get(call.str("skey"))?.asString
    return list("clients").first { it.get("client_id").asString == id }
}

/** The lines of this session's cart for its chosen customer. */
private fun StandInServer.cart(call: StandInServer.LegacyCall): JsonArray {
    val key = call.str("skey") + "|" + cartClient(call).get("client_id").asString
    val carts = state("carts")
    return synchronized(carts) { carts.getAsJsonArray(key) ?: JsonArray().also { carts.add(key, it) } }
}

/** Adds or changes the lines of val.list (matched by unique_id, else by price and gift flag). */
private fun StandInServer.addLines(call: StandInServer.LegacyCall): JsonObject {
    val cart = cart(call)
    var changed = false
    call.value.getAsJsonArray("list")?.forEach { element ->
        val req = element.asJsonObject
        fun str(key: String) = req.get(key)?.takeUnless { it.isJsonNull }?.asString
        if (byPrice(str("price_id")).first == null) return fail("101", "商品不存在")
        val gift = req.get("is_gift")?.asBoolean ?: false
        val line = cart.map { it.asJsonObject }.firstOrNull {
            if (str("unique_id") != null) it.get("unique_id").asString == str("unique_id")
            else it.get("price_id").asString == str("price_id") && it.get("is_gift").asBoolean == gift
        } ?: JsonObject().apply {
            addProperty("unique_id", str("price_id") + if (gift) "g" else "")   // one line per price and gift flag
            addProperty("price_id", str("price_id"))
            addProperty("is_gift", gift)
            cart.add(this)
            changed = true
        }
        line.addProperty("buy_quantity", quantity(str("buy_quantity")))
        line.addProperty("buy_units", str("buy_units") ?: "base_units")
        line.addProperty("remark", str("remark"))
        line.addProperty("is_change_price", !gift && req.get("is_change_price")?.asBoolean == true)
        line.addProperty("change_price", str("change_price"))
    }
    return ok(cartAnswer(call, changed))
}

private fun StandInServer.cartAnswer(call: StandInServer.LegacyCall, changed: Boolean) = cartAnswer(cart(call).map { it.asJsonObject }, changed)

private fun StandInServer.cartAnswer(lines: List<JsonObject>, changed: Boolean): JsonObject {
    return JsonObject().apply {
        add("lists", JsonArray().apply { lines.forEach { add(cartLine(it)) } })
        add("errors", errors(lines))
        addProperty("total_money", money(total(lines)))
        addProperty("is_update_lists", changed)
    }
}

/** Lines below their goods' minimum order (in base units). */
private fun StandInServer.errors(lines: List<JsonObject>): JsonArray = JsonArray().apply {
    lines.filter { !it.get("is_gift").asBoolean }.forEach { line ->
        val item = cartLine(line)
        val min = item.get("min_order")?.asString?.toBigDecimalOrNull() ?: return@forEach
        val quantity = line.get("buy_quantity").asBigDecimal * rate(item, line.get("buy_units").asString)
        if (quantity.signum() > 0 && quantity < min) add(JsonObject().apply {
            for (key in listOf("unique_id", "goods_id", "price_id")) add(key, item.get(key))
            addProperty("message", "起订量为${item.get("min_order").asString}${item.get("base_units").asString}")
        })
    }
}

/** A cart line with its goods' fields and the price of its unit (the changed price when set). */
private fun StandInServer.cartLine(line: JsonObject): JsonObject {
    val (goods, spec) = byPrice(line.get("price_id").asString)
    return goodsItem(goods!!, spec).apply {
        for ((key, value) in line.entrySet()) add(key, value)
        val units = line.get("buy_units").asString
        val price = if (line.get("is_change_price").asBoolean) line.get("change_price").asString
            else money(get("whole_price").asBigDecimal * rate(this, units))
        addProperty("buy_price", if (line.get("is_gift").asBoolean) "0.00" else price)
    }
}

private fun StandInServer.total(lines: List<JsonObject>): BigDecimal =
    lines.map { cartLine(it) }.filter { !it.get("is_gift").asBoolean }
        .sumOf { it.get("buy_quantity").asBigDecimal * it.get("buy_price").asBigDecimal }

/** The goods as the cart screens read it; with [spec], that option of a multi-spec goods. */
private fun goodsItem(goods: JsonObject, spec: JsonObject?): JsonObject = JsonObject().apply {
    for (key in listOf("goods_id", "goods_name", "base_units", "container_units", "conversion_number", "category_id", "brand_name")) {
        goods.get(key)?.let { add(key, it) }
    }
    addProperty("min_order", goods.get("min_order")?.asString ?: "1")
    val multi = goods.has("specs")
    addProperty("is_multi", multi)
    addProperty("multi_id", if (multi) goods.get("goods_id").asString else "0")
    addProperty("putaway", goods.get("putaway")?.asString ?: "T")
    val source = spec ?: goods.getAsJsonArray("specs")?.first()?.asJsonObject ?: goods
    add("price_id", source.get("price_id"))
    add("whole_price", source.get("whole_price"))
    add("base_barcode", source.get("barcode"))
    spec?.let { add("options_id", it.get("options_id")); add("options_name", it.get("options_name")) }
    addProperty("units", "base_units")
    addProperty("order_units", "base_units")
    addProperty("min_units", "base_units")
    addProperty("available_number", "999")
    addProperty("stock", "999")
    add("units_list", JsonArray().apply {
        add(unitsBean("base_units", goods.get("base_units").asString, BigDecimal.ONE, source.get("whole_price").asBigDecimal))
        goods.get("container_units")?.let {
            val rate = goods.get("conversion_number").asBigDecimal
            add(unitsBean("container_units", it.asString, rate, source.get("whole_price").asBigDecimal * rate))
        }
    })
}

internal fun unitsBean(type: String, name: String, rate: BigDecimal, price: BigDecimal) = JsonObject().apply {
    addProperty("units_type", type); addProperty("units_name", name)
    addProperty("rate_number", rate.toPlainString()); addProperty("whole_price", money(price))
}

private fun rate(item: JsonObject, units: String): BigDecimal =
    if (units == "container_units") item.get("conversion_number")?.asBigDecimal ?: BigDecimal.ONE else BigDecimal.ONE

private fun unitName(item: JsonObject, units: String): String =
    item.get(if (units == "container_units") "container_units" else "base_units")?.asString.orEmpty()

private fun specs(goods: JsonObject): List<JsonObject> = goods.getAsJsonArray("specs")?.map { it.asJsonObject }.orEmpty()

private fun barcodes(goods: JsonObject): List<String> =
    (listOf(goods) + specs(goods)).mapNotNull { it.get("barcode")?.asString }

/** The goods that [priceId] prices, and its option when the goods has several. */
private fun StandInServer.byPrice(priceId: String?): Pair<JsonObject?, JsonObject?> {
    for (goods in list("goods")) {
        if (goods.get("price_id")?.asString == priceId) return goods to null
        specs(goods).firstOrNull { it.get("price_id").asString == priceId }?.let { return goods to it }
    }
    return null to null
}

/** The category and its ancestors. */
private fun StandInServer.categoryPath(categoryId: String): List<String> {
    val categories = list("categories").associateBy { it.get("category_id").asString }
    return generateSequence(categoryId) { id -> categories[id]?.get("parent_id")?.asString?.takeIf { it != "0" } }.toList()
}

private fun StandInServer.goodsPage(goods: List<JsonObject>, call: StandInServer.LegacyCall): JsonObject {
    val pageId = call.str("pageId")?.toIntOrNull() ?: 0
    val step = call.str("step")?.toIntOrNull() ?: 10
    return JsonObject().apply {
        add("listsData", JsonArray().apply { page(goods, (pageId + 1).toString(), step.toString()).forEach { add(goodsItem(it.asJsonObject, null)) } })
        addProperty("hasNextPage", if ((pageId + 1) * step < goods.size) 1 else 0)
        addProperty("lastPageId", pageId + 1)
    }
}

private fun exception(type: String, message: String) = JsonObject().apply {
    addProperty("is_success", false); addProperty("custom_type", type); addProperty("custom_message", message)
}

/** A quantity as the server keeps it: a number, "3.0" as 3. */
private fun quantity(text: String?): String = (text?.toBigDecimalOrNull() ?: BigDecimal.ZERO).stripTrailingZeros().toPlainString()

private fun money(value: BigDecimal): String = "%.2f".format(value)
