/*
 * Stand-in ordering service, continued (see StandInServer.kt): the warehouse documents: inbound, outbound, stock goods and column setup.
 * Inbound documents ("inbound") and outbound documents ("outbound") keep their goods lines in table_result, as the app sends them;
 * list rows carry the columns of the account's table setup ("table_columns"), computed from the record on each read.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun StandInServer.warehouseRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    "/inStock/filterConditions" to { _ ->
        JsonObject().apply {
            add("status", data.get("inbound_statuses"))
            add("stock", data.get("warehouses"))
            add("type", data.get("inbound_types"))
        }
    },
    "/inStock/list" to { call ->
        val body = call.body.asJsonObject
        pageModel(list("inbound").filter { matches(it, body, "warehousing_num") }.sortedByDescending { it.get("create_date").asString }.map { inboundRow(it) }, body)
    },
    "/inStock/getSupplierList" to { call -> people("suppliers", "client_name", call.body.asJsonObject) },
    "/inStock/getCollaboratorList" to { call -> people("collaborators", "collaborator_name", call.body.asJsonObject) },
    "/inStock/getStaffsList" to { call -> people("staff", "staff_name", call.body.asJsonObject) },
    "/inStock/detail" to { call ->
        val record = inbound(call.body.str("warehousing_id"))
        JsonObject().apply {
            add("info", inboundRow(record).apply { remove("columns"); remove("table_result"); remove("logs") })
            record.getAsJsonArray("logs").map { it.asJsonObject }.filter { !it.has("create_date") }
                .forEach { it.addProperty("create_date", record.get("create_date").asString + " 09:00:00") }
            add("list_log", record.get("logs"))
            add("goods_list", JsonArray().apply { lines(record).forEach { add(lineGoods(it, "入库数量")) } })
        }
    },
    "/inStock/audit" to { call -> inboundAction(call, "throughed", "审核入库") },
    "/inStock/cancel" to { call -> inboundAction(call, "canceled", "取消入库") },
    "/inStock/addConditions" to { _ -> addConditions("inbound_types") },
    "/outWarehouse/addConditions" to { _ -> addConditions("outbound_types") },
    "/inStock/add" to { call ->
        val body = call.body.asJsonObject
        val id = (list("inbound").maxOf { it.get("warehousing_id").asInt } + 1).toString()
        val record = document(body, call).apply {
            addProperty("warehousing_id", id)
            addProperty("warehousing_num", "RK-$id")
            addProperty("status", "pending")
            add("collaborator_id", body.get("collaborator_id"))
            add("logs", JsonArray().apply { add(log(call, "新建入库单", "")) })
        }
        data.getAsJsonArray("inbound").add(record)
        JsonObject().apply { addProperty("warehousing_id", id) }
    },
    "/outWarehouse/add" to { call ->
        val id = (list("outbound").maxOf { it.get("ships_id").asInt } + 1).toString()
        val record = document(call.body.asJsonObject, call).apply {
            addProperty("ships_id", id)
            addProperty("ships_num", "CK-$id")
            addProperty("status", "shipped")
        }
        data.getAsJsonArray("outbound").add(record)
        JsonObject().apply { addProperty("ships_id", id) }
    },
    "/outWarehouse/listFilterData" to { _ ->
        JsonObject().apply {
            add("stock", data.get("warehouses"))
            add("type", data.get("outbound_types"))
        }
    },
    "/outWarehouse/list" to { call ->
        val body = call.body.asJsonObject
        pageModel(list("outbound").filter { matches(it, body, "ships_num") }.sortedByDescending { it.get("create_date").asString }.map { outboundRow(it) }, body)
    },
    "/outWarehouse/detail" to { call ->
        val record = list("outbound").first { it.get("ships_id").asString == call.body.str("ships_id") }
        val row = outboundRow(record)
        val order = list("orders").firstOrNull { it.get("orders_id").asString == record.str("orders_id") }
        JsonObject().apply {
            add("outInfo", JsonObject().apply {
                add("status", record.get("status"))
                add("status_name", row.get("workflow_status"))
                add("stock_name", row.get("stock_name"))
                add("ships_date", record.get("create_date"))
                add("remark", record.get("remark"))
            })
            add("outWareHouseInfo", JsonObject().apply {
                add("orders_num", order?.get("orders_num"))
                add("out_type_name", row.get("type_name"))
                add("staff_name", row.get("staff_name"))
                add("client_name", row.get("client_name"))
            })
            order?.let {
                add("ordersInfo", JsonObject().apply {
                    for (key in listOf("orders_num", "create_date", "pay_status", "consignee_contact", "consignee_phone", "consignee_address", "distrib_mode", "remark"))
                        add(key, order.get(key))
                    addProperty("pay_status_name", payStatusNames[order.str("pay_status")])
                    addProperty("client_name", clientName(order))
                    addProperty("staff_name", nameOf("staff", "staff_id", "staff_name", order.str("staff_id")))
                })
            }
            add("goodsList", JsonArray().apply {
                lines(record).forEach { line ->
                    add(JsonObject().apply {
                        add("goods_name", line.get("goods_name"))
                        addProperty("goods_picture_full_path", "")
                        add("ships_unit", line.get("warehousing_list_units_name"))
                        add("ships_number", line.get("warehousing_list_units_number"))
                        addProperty("purchase_price", line.str("warehousing_list_units_cost_price") ?: stockGoods(line.str("goods_id"))?.get("purchase_price")?.asString)
                    })
                }
            })
        }
    },
    "/StockGoods/goodsList" to { call ->
        val body = call.body.asJsonObject
        val kw = body.str("kw")
        val category = body.str("category_id")
        val brands = body.str("brand_id")?.split(",")
        pageModel(list("stock_goods").filter {
            (kw == null || it.get("goods_name").asString.contains(kw) || it.get("goods_num").asString.contains(kw)) &&
                (category == null || it.get("category_id").asString == category) &&
                (brands == null || it.get("brand_id").asString in brands)
        }.map { goodsModel(it) }, body)
    },
    "/StockGoods/filtration" to { _ ->
        JsonObject().apply {
            add("translation", JsonArray())
            add("brand", data.get("stock_brands"))
        }
    },
    "/StockGoods/goodsDetailArr" to { call ->
        val ids = call.body.str("goods_ids").orEmpty().split(",")
        JsonArray().apply { list("stock_goods").filter { it.get("goods_id").asString in ids }.forEach { add(goodsModel(it)) } }
    },
    "/StockGoods/sku" to { call ->
        val goods = stockGoods(call.body.str("goods_id"))!!
        JsonObject().apply {
            add("first_option", goods.get("first_option"))
            add("second_option", goods.get("second_option"))
        }
    },
    "/StockGoods/stockGoodsBarCodeSearch" to { call ->
        val code = call.body.str("bar_code")
        val found = list("stock_goods").filter { goods -> goods.getAsJsonArray("bar_codes").any { it.asString == code } }
        pageModel(found.map { goodsModel(it) }, call.body.asJsonObject)
    },
    "/configs/tables/columns" to { call -> columns(call.query["table_name"].orEmpty()) },
    "/inStock/columnsSetting" to { _ -> columns("app_in_stock_list") },
    "/StockGoods/columnConfig" to { _ -> columns("app_stock_goods_list") },
    "/configs/tables/columns/update" to { call ->
        defaultColumns()
        val body = call.body.asJsonObject
        data.getAsJsonObject("table_columns").add(body.str("table_name"), body.get("columns"))
        JsonObject()
    },
    "/configs/tables/columns/reset" to { call ->
        val name = call.body.str("table_name")
        data.getAsJsonObject("table_columns").add(name, defaultColumns().get(name).deepCopy())
        JsonObject()
    },
)

private fun JsonElement.str(key: String): String? =
    asJsonObject.get(key)?.takeUnless { it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }

private fun StandInServer.inbound(id: String?): JsonObject = list("inbound").first { it.get("warehousing_id").asString == id }

private fun StandInServer.stockGoods(id: String?): JsonObject? = list("stock_goods").firstOrNull { it.get("goods_id").asString == id }

private fun StandInServer.nameOf(listName: String, idKey: String, nameKey: String, id: String?): String =
    list(listName).firstOrNull { it.get(idKey).asString == id }?.get(nameKey)?.asString.orEmpty()

private fun StandInServer.option(listName: String, value: String?): String =
    list(listName).firstOrNull { it.get("valueUp").asString == value }?.get("text")?.asString.orEmpty()

private fun lines(record: JsonObject): List<JsonObject> = record.getAsJsonArray("table_result").map { it.asJsonObject }

/** Whether [record] passes the list request's keyword, date range, status, type, warehouse, goods, supplier and collaborator. */
private fun matches(record: JsonObject, body: JsonObject, numberKey: String): Boolean {
    fun field(key: String) = body.str(key)
    fun inList(key: String, recordKey: String = key) = field(key)?.split(",")?.contains(record.str(recordKey)) ?: true
    val date = record.get("create_date").asString
    val kw = field("kw")
    return (kw == null || record.get(numberKey).asString.contains(kw) || lines(record).any { it.get("goods_name").asString.contains(kw) }) &&
        (field("start_time")?.take(10)?.let { date >= it } ?: true) &&
        (field("start_time_end")?.take(10)?.let { date <= it } ?: true) &&
        inList("status") && inList("type_id") && inList("stock_id") && inList("client_id") && inList("collaborator_id") &&
        (field("goods_id")?.let { id -> lines(record).any { it.get("goods_id").asString == id } } ?: true)
}

/** The record with the names of its warehouse, type, supplier and staff, its status label and its list columns. */
private fun StandInServer.inboundRow(record: JsonObject): JsonObject = record.deepCopy().apply {
    addProperty("stock_name", nameOf("warehouses", "stock_id", "stock_name", record.str("stock_id")))
    addProperty("type_name", option("inbound_types", record.str("type_id")))
    addProperty("status_name", option("inbound_statuses", record.str("status")))
    addProperty("client_name", nameOf("suppliers", "client_id", "client_name", record.str("client_id")))
    addProperty("collaborator_name", nameOf("collaborators", "collaborator_id", "collaborator_name", record.str("collaborator_id")))
    addProperty("staff_name", nameOf("staff", "staff_id", "staff_name", record.str("staff_id")))
    add("columns", shownColumns("app_in_stock_list", this))
}

private fun StandInServer.outboundRow(record: JsonObject): JsonObject = record.deepCopy().apply {
    addProperty("stock_name", nameOf("warehouses", "stock_id", "stock_name", record.str("stock_id")))
    addProperty("type_name", option("outbound_types", record.str("type_id")))
    addProperty("workflow_status", if (record.str("status") == "received") "已收货" else "已出库")
    addProperty("staff_name", nameOf("staff", "staff_id", "staff_name", record.str("staff_id")))
    addProperty("client_name", nameOf("clients", "client_id", "client_name", record.str("client_id")))
    add("columns", JsonArray().apply {
        listOf("stock_name" to "仓库", "type_name" to "出库类型", "create_date" to "出库日期").forEach { (key, name) ->
            add(column(key, name, get(key)?.asString))
        }
    })
}

private fun column(key: String, name: String, value: String?) = JsonObject().apply {
    addProperty("key", key)
    addProperty("name", name)
    addProperty("value", value)
}

/** Columns of [row] that the table setup of [table] shows, in its order. */
private fun StandInServer.shownColumns(table: String, row: JsonObject) = JsonArray().apply {
    columns(table).map { it.asJsonObject }.filter { it.str("show") == "T" }.forEach {
        add(column(it.get("key").asString, it.get("name").asString, row.get(it.get("key").asString)?.asString))
    }
}

private fun StandInServer.columns(table: String): JsonArray = data.getAsJsonObject("table_columns").getAsJsonArray(table) ?: JsonArray()

/** The seed's column setups, kept aside the first time one changes so that reset can bring them back. */
private fun StandInServer.defaultColumns(): JsonObject {
    if (!data.has("table_columns_default")) data.add("table_columns_default", data.get("table_columns").deepCopy())
    return data.getAsJsonObject("table_columns_default")
}

/** A stock goods as the goods screens show it, with the columns of the stock goods table setup. */
private fun StandInServer.goodsModel(goods: JsonObject): JsonObject = JsonObject().apply {
    for (key in listOf("goods_id", "goods_name", "base_units", "is_multi", "available_number", "real_number", "unit_list")) add(key, goods.get(key))
    addProperty("status", "T")
    addProperty("goods_picture_full_path", "")
    add("columns", shownColumns("app_stock_goods_list", goods).apply {
        if (none { it.asJsonObject.str("key") == "purchase_price" }) add(column("purchase_price", "进货价", goods.get("purchase_price").asString))
    })
}

/** One goods line of a document as a goods row: its spec, quantity in the chosen unit and cost. */
private fun StandInServer.lineGoods(line: JsonObject, numberName: String): JsonObject {
    val goods = stockGoods(line.str("goods_id"))
    return JsonObject().apply {
        add("goods_id", line.get("goods_id"))
        add("goods_name", line.get("goods_name"))
        add("base_units", goods?.get("base_units"))
        addProperty("goods_picture_full_path", "")
        addProperty("is_multi", if (line.str("options_id") != null) "T" else "F")
        add("columns", JsonArray().apply {
            add(column("options_name", "规格", line.str("options_name")))
            add(column("number", numberName, line.str("warehousing_list_units_number") + line.str("warehousing_list_units_name").orEmpty()))
            line.str("warehousing_list_units_cost_price")?.let { add(column("cost_price", "成本价", it)) }
        })
    }
}

private fun StandInServer.people(listName: String, nameKey: String, body: JsonObject): JsonObject {
    val kw = body.str("kw")
    return pageModel(list(listName).filter { kw == null || it.get(nameKey).asString.contains(kw) }, body)
}

private fun StandInServer.addConditions(types: String) = JsonObject().apply {
    add("stock", JsonArray().apply {
        list("warehouses").forEach { stock ->
            add(JsonObject().apply {
                add("valueUp", stock.get("stock_id"))
                add("text", stock.get("stock_name"))
            })
        }
    })
    add("type", data.get(types))
}

/** A new document from an add request: its header and the goods lines with a quantity, dated by its storage date. */
private fun document(body: JsonObject, call: StandInServer.RestCall): JsonObject {
    val goods = body.getAsJsonArray("table_result")?.map { it.asJsonObject }?.filter { (it.str("warehousing_list_units_number")?.toDoubleOrNull() ?: 0.0) != 0.0 }
    if (goods.isNullOrEmpty()) throw StandInServer.Refused(400, "请选择商品")
    return JsonObject().apply {
        for (key in listOf("type_id", "stock_id", "client_id", "staff_id", "remark")) add(key, body.get(key))
        if (body.str("staff_id") == null) add("staff_id", call.account.get("staff_id"))
        addProperty("create_date", body.str("storage_date")?.take(10) ?: LocalDate.now().toString())
        add("table_result", JsonArray().apply {
            goods.forEach { line ->
                add(JsonObject().apply {
                    for (key in listOf("goods_id", "goods_name", "options_id", "options_name", "warehousing_list_units_name",
                        "warehousing_list_units_number", "warehousing_list_conversion_number", "warehousing_list_units_cost_price")) add(key, line.get(key))
                })
            }
        })
    }
}

private fun log(call: StandInServer.RestCall, operation: String, remark: String?) = JsonObject().apply {
    addProperty("create_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
    addProperty("operation", operation)
    add("account_name", call.account.get("staff_name"))
    addProperty("remark", remark.orEmpty())
}

/** Audit or cancel: only a pending document, and auditing needs the inStock/audit rule. */
private fun StandInServer.inboundAction(call: StandInServer.RestCall, status: String, operation: String): JsonElement {
    val record = inbound(call.body.str("warehousing_id"))
    if (status == "throughed" && "inStock/audit" !in privileges(call.account)) throw StandInServer.Refused(403, "您没有审核入库单的权限")
    if (record.str("status") != "pending") throw StandInServer.Refused(400, "入库单${option("inbound_statuses", record.str("status"))}，不能再$operation")
    record.addProperty("status", status)
    record.getAsJsonArray("logs").add(log(call, operation, call.body.str("remark")))
    return com.google.gson.JsonPrimitive(true)
}
