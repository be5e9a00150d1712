/*
 * Stand-in ordering service, continued (see StandInServer.kt): print data, preview pages and print templates (GraphQL).
 * Print data and previews are computed from the document the request names (an order, a shipment, an inbound document):
 * ESC/POS text in GBK, Base64 in print_data. Templates: "print_groups" are the print objects, "print_fields" every field a
 * new template starts from, "print_templates" the saved templates, "print_template_activities" the template in use per object.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.Base64

internal fun StandInServer.printLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf()

internal fun StandInServer.printRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    "/order/detail/printOrder" to { call -> printData("订货单", call.body) },
    "/outstock/detail/printShips" to { call -> printData("发货单", call.body) },
    "/outstock/detail/printPicking" to { call -> printData("拣货单", call.body) },
    "/inStock/print" to { call -> printData("入库单", call.body) },
    "/outWarehouse/print" to { call -> printData("出库单", call.body) },
    "/api/v1/printPreview" to { call ->
        // the page is signed: sign = md5 of the other query parameters sorted by name, as "k=v" joined by "&"
        val plain = call.query.filterKeys { it != "sign" }.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        require(md5(plain) == call.query["sign"]) { "签名错误" }
        val printObject = call.query["printObject"].orEmpty()
        JsonObject().apply {
            addProperty("printObject", printObject)
            add("lines", JsonArray().apply { printLines(printObject, call.query).forEach { add(it) } })
        }
    },
    "/graphql" to { call -> graphql(call) },
)

/** A GraphQL error answer, as the print service sends it with HTTP 400. */
internal fun graphqlError(code: String, message: String): JsonObject = JsonObject().apply {
    add("errors", JsonArray().apply {
        add(JsonObject().apply {
            addProperty("message", message)
            add("extensions", JsonObject().apply { addProperty("code", code) })
        })
    })
}

private fun StandInServer.printData(printObject: String, body: JsonElement): JsonObject {
    val params = body.asJsonObject.entrySet().associate { it.key to it.value.takeUnless { v -> v.isJsonNull }?.asString }
    val text = printLines(printObject, params).joinToString("\n", postfix = "\n\n\n")
    val bytes = byteArrayOf(0x1B, 0x40) + text.toByteArray(charset("GBK"))
    return JsonObject().apply { addProperty("print_data", Base64.getEncoder().encodeToString(bytes)) }
}

/** The printed lines of the document the parameters name: inbound by warehousing_id, a shipment by ships_id, else the order. */
private fun StandInServer.printLines(printObject: String, params: Map<String, String?>): List<String> {
    fun find(names: List<String>, key: String) = params[key]?.let { id ->
        names.flatMap { list(it) }.firstOrNull { it.get(key)?.asString == id }
    }
    val doc = when {
        params["warehousing_id"] != null -> find(listOf("inbound"), "warehousing_id")
        params["ships_id"] != null -> find(listOf("shipping_tickets", "order_ships", "outstock"), "ships_id")
        else -> find(listOf("orders"), "orders_id")
    } ?: error("单据不存在")
    val order = list("orders").firstOrNull { it.get("orders_id").asString == doc.get("orders_id")?.asString }
    val number = listOf("warehousing_num", "ships_num", "orders_num").firstNotNullOf { doc.get(it)?.asString }
    return listOfNotNull(
        printObject,
        "单号：$number",
        order?.takeIf { it !== doc }?.let { "订单：" + it.get("orders_num").asString },
        order?.let { "客户：" + clientName(it) },
        order?.let { "金额：" + it.get("order_total").asString },
    )
}

private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** Answers each operation the query names (printGroup, templateList2, save…) from the templates kept in the seed. */
private fun StandInServer.graphql(call: StandInServer.RestCall): JsonObject {
    val body = call.body.asJsonObject
    val vars = body.getAsJsonObject("variables") ?: JsonObject()
    fun v(key: String) = vars.get(key)?.takeUnless { it.isJsonNull }?.asString
    val templates = data.getAsJsonArray("print_templates")
    val activities = data.getAsJsonArray("print_template_activities")
    fun result(success: Boolean, message: String) = JsonObject().apply {
        addProperty("success", success)
        addProperty("message", message)
    }
    fun activeId(printObject: String?) = activities.map { it.asJsonObject }.firstOrNull { it.get("printObject").asString == printObject }
        ?.get("templateId")?.asInt ?: list("print_groups").first { it.get("printObject").asString == printObject }.get("id").asInt
    val answer = JsonObject()
    val operations = Regex("\\b(printGroup|templateList2|templateActivities|defaultTemplate2|defaultTemplate|saveTemplateActivities|save|delete)\\s*\\(")
        .findAll(body.get("query").asString).map { it.groupValues[1] }.distinct()
    for (operation in operations) answer.add(operation, when (operation) {
        "printGroup" -> JsonArray().apply { list("print_groups").forEach { add(it) } }
        "templateList2" -> {
            val mine = list("print_templates").filter { it.get("printObject").asString == v("printObject") && it.get("device").asString == v("device") }
            val pageNo = v("page")?.toIntOrNull() ?: 1
            JsonObject().apply {
                addProperty("page", pageNo)
                addProperty("pageSize", 10)
                addProperty("total", mine.size)
                add("template", JsonArray().apply {
                    // datasources travel as a JSON string here
                    page(mine, pageNo.toString(), "10").forEach { add(it.deepCopy().asJsonObject.apply { addProperty("datasources", get("datasources").toString()) }) }
                })
            }
        }
        "templateActivities" -> JsonObject().apply { addProperty("templateId", activeId(v("printObject"))) }
        "defaultTemplate" -> JsonObject().apply {
            addProperty("device", v("device"))
            add("id", list("print_groups").first { it.get("printObject").asString == v("printObject") }.get("id"))
            add("name", JsonNull.INSTANCE)
            addProperty("printObject", v("printObject"))
            addProperty("printNum", 1)
            addProperty("paperType", "80mm")
        }
        "defaultTemplate2" -> JsonObject().apply {
            addProperty("printObject", v("printObject"))
            addProperty("paperType", "80mm")
            add("datasources", data.get("print_fields").deepCopy())
        }
        "saveTemplateActivities" -> {
            activities.removeAll { it.asJsonObject.get("printObject").asString == v("printObject") }
            activities.add(JsonObject().apply {
                addProperty("printObject", v("printObject"))
                addProperty("templateId", v("templateId")!!.toInt())
            })
            result(true, "设置成功")
        }
        "save" -> {
            val template = vars.getAsJsonObject("template")
            val id = v("id")
            val name = template.get("name")?.asString
            when {
                "config/printTemplate" !in privileges(call.account) -> result(false, "没有修改打印模板的权限")
                list("print_templates").any { it.get("name").asString == name && it.get("printObject") == template.get("printObject") && it.get("id").asString != id } ->
                    result(false, "模板名称已存在")
                else -> {
                    val saved = list("print_templates").firstOrNull { it.get("id").asString == id }
                        ?: JsonObject().apply {
                            addProperty("id", ((list("print_templates").maxOfOrNull { it.get("id").asInt } ?: 100) + 1).toString())
                            templates.add(this)
                        }
                    for (key in listOf("name", "printObject", "device", "printNum", "paperType", "datasources")) saved.add(key, template.get(key))
                    result(true, "保存成功")
                }
            }
        }
        "delete" -> {
            val removed = templates.removeAll { it.asJsonObject.get("id").asString == v("id") }
            activities.removeAll { it.asJsonObject.get("templateId").asString == v("id") }
            if (removed) result(true, "删除成功") else result(false, "模板不存在")
        }
        else -> JsonNull.INSTANCE
    })
    return answer
}
