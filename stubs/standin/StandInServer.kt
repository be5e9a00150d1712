/*
 * Stand-in for the ordering service behind the app (its real servers can't be had here): one
 * small HTTP server on a free loopback port that answers the legacy form posts to api.php
 * (c, a, val) and the Retrofit endpoints the app calls, computing every answer from the data it
 * holds in memory (loaded from seed.json beside this file) and from the request.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPair
import java.time.LocalDate
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher

class StandInServer(seed: File = defaultSeed()) {

    /** Everything the server knows; handlers read and change it. */
    internal val data: JsonObject = JsonParser.parseString(seed.readText()).asJsonObject

    init {
        // Seed records give their day as "day_offset" (days before today); the server dates them.
        val today = LocalDate.now()
        for ((_, value) in data.entrySet()) {
            if (!value.isJsonArray) continue
            value.asJsonArray.filter { it.isJsonObject && it.asJsonObject.has("day_offset") }.forEach {
                val record = it.asJsonObject
                record.addProperty("create_date", today.minusDays(record.get("day_offset").asLong).toString())
            }
        }
    }

    /** session key -> account */
    val sessions = LinkedHashMap<String, JsonObject>()

    /** RSA key pair whose public half login/mConf hands out for the password. */
    private val loginKeys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    private var server: HttpServer? = null

    /** Requests served, as "Ctrl/action" or the path, newest last. */
    val calls = ArrayList<String>()

    /** Requests being answered right now. */
    val inFlight = java.util.concurrent.atomic.AtomicInteger()

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): StandInServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            inFlight.incrementAndGet()
            try { exchange.use { serve(it) } } finally { inFlight.decrementAndGet() }
        }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val query = exchange.requestURI.rawQuery?.let { parseForm(it) } ?: emptyMap()
        val request = Request(path, query, body, exchange.requestHeaders.getFirst("Authorization"))
        val reply = try {
            if (path.endsWith("/api.php")) legacy(request) else rest(request)
        } catch (e: Exception) {
            Reply(500, JsonObject().apply { addProperty("code", 500); addProperty("message", e.toString()) })
        }
        val bytes = reply.json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // ------------------------------------------------------------------ legacy api.php

    private fun legacy(request: Request): Reply {
        val form = parseForm(request.body)
        val action = "${form["c"]}/${form["a"]}"
        synchronized(calls) { calls.add(action) }
        // val is read strictly: a value that is not JSON (a Map's toString, say) is an error here
        val value = form["val"]?.takeIf { it.isNotEmpty() }?.let { strictJson.fromJson(it).asJsonObject } ?: JsonObject()
        val handler = legacyHandlers[action] ?: return Reply(200, fail("104", "未知接口 $action"))
        val needsSession = value.get("action")?.asString != "noSkey"
        val account = value.get("skey")?.asString?.let { sessions[it] }
        if (needsSession && account == null) return Reply(200, fail("103", "登录已失效，请重新登录"))
        return Reply(200, handler(LegacyCall(value, account)))
    }

    class LegacyCall(val value: JsonObject, val account: JsonObject?) {
        fun str(key: String): String? = value.get(key)?.takeUnless { it.isJsonNull }?.asString
    }

    private val legacyHandlers: Map<String, (LegacyCall) -> JsonObject> = workbenchLegacy() + customersLegacy() + goodsLegacy() + ordersLegacy() +
        orderDetailLegacy() + orderPagesLegacy() + orderRowsLegacy() + outStockLegacy() +
        meLegacy() + printLegacy() + buyerLegacy() + valetLegacy() + buyerOrdersLegacy() + offlineLegacy() + mapOf(
        "DingHuo/getIcpNumber" to { _ ->
            ok(JsonObject().apply { add("app_icp_number", company().get("app_icp_number")) })
        },
        "DingHuo/getSkeyValue" to { call -> login(call) },
        "Manager/systemSet" to { call -> systemSet(call.account!!) },
        "Manager/getPrivileges" to { call ->
            val rules = JsonArray()
            privileges(call.account!!).forEach { rule ->
                val (controller, action) = rule.split("/", limit = 2)
                rules.add(JsonObject().apply {
                    addProperty("controller_name", controller)
                    addProperty("action_name", action)
                })
            }
            ok(JsonObject().apply { add("rules", rules) })
        },
        "MsgManager/msgSystemList" to { call ->
            ok(JsonObject().apply { add("msgSystem", page(list("notices"), call.str("page"), call.str("step"))) })
        },
        "DingHuo/getUpgradeInfo" to { _ -> ok(data.get("app_version")) },
        "HomeManager/myCustomer" to { _ -> ok(todayFigures()) },
    )

    private fun systemSet(account: JsonObject): JsonObject {
        val company = company()
        return ok(JsonObject().apply {
            for (key in listOf("role", "accounts_id", "company_id", "place_admin_order_online", "place_order_online")) add(key, account.get(key))
            addProperty("company_union_id", company.get("company_id").asString)
            addProperty("system_name", company.get("system_name").asString)
            addProperty("app_manager_not_show_statement", "")
            add("company_info", JsonObject().apply { add("system_name", company.get("system_name")) })
            add("order_set", company.get("order_set"))
            add("goods_set", data.get("goods_set"))
            add("company_feature", company.get("company_feature") ?: JsonObject())
            add("client_manager", JsonObject().apply {
                addProperty("add_client", if ("Admin/AdminClient/add" in privileges(account)) "T" else "F")
            })
            add("login_info", JsonObject().apply {
                add("staff_info", JsonObject().apply {
                    add("staff_id", account.get("staff_id"))
                    add("staff_name", account.get("staff_name"))
                })
            })
        })
    }

    /** The dashboard's figures for today, from the orders and returns dated today. */
    private fun todayFigures(): JsonObject {
        val today = LocalDate.now().toString()
        val orders = list("orders").filter { it.get("create_date").asString == today && it.get("status").asString != "cancelled" }
        val returns = list("returns").filter { it.get("create_date").asString == today }
        fun sum(records: List<JsonObject>, key: String) = "%.2f".format(records.sumOf { it.get(key).asBigDecimal })
        return JsonObject().apply {
            addProperty("today_order_money", sum(orders, "order_total"))
            addProperty("today_pay_money", sum(orders, "paid"))
            addProperty("today_order_number", orders.size.toString())
            addProperty("active_customer", orders.map { it.get("client_id").asString }.distinct().size.toString())
            addProperty("return_money", sum(returns, "return_total"))
        }
    }

    private fun login(call: LegacyCall): JsonObject {
        val name = call.str("accounts_name")
        val password = try {
            decrypt(call.str("accounts_pass") ?: "")
        } catch (e: Exception) {
            return fail("101", "密码解析失败")
        }
        val account = accounts().firstOrNull { it.get("accounts_name").asString == name }
            ?: return fail("101", "账号不存在")
        if (account.get("password").asString != password) return fail("101", "账号或密码错误")
        val skey = openSession(account)
        val reply = JsonObject()
        reply.addProperty("skey", skey)
        reply.addProperty("accounts_name", name)
        for (key in listOf("type", "company_var", "is_more")) reply.add(key, account.get(key) ?: JsonNull.INSTANCE)
        return ok(reply)
    }

    // ------------------------------------------------------------------ REST (Retrofit) and passport

    private fun rest(request: Request): Reply {
        synchronized(calls) { calls.add(request.path) }
        if (request.path == "/login/mConf") {
            val key = Base64.getEncoder().encodeToString(loginKeys.public.encoded)
            return Reply(200, JsonObject().apply {
                addProperty("code", "200")
                add("data", JsonObject().apply { addProperty("key", key) })
            })
        }
        val handler = restHandlers[request.path]
            ?: return Reply(404, restFail(404, "not found: ${request.path}"))
        // the print preview page is loaded without a header: its signed query carries the session key
        val account = (request.authorization ?: request.query["skey"]?.takeIf { request.path == "/api/v1/printPreview" })?.let { sessions[it] }
            ?: return if (request.path == "/graphql") Reply(400, graphqlError("UNAUTHENTICATED", "登录已失效，请重新登录"))
            else Reply(401, restFail(401, "登录已失效，请重新登录"))
        val json = if (request.body.isBlank()) JsonObject() else JsonParser.parseString(request.body)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "success")
            add("data", try { handler(RestCall(json, account, request.query)) } catch (e: Refused) { return Reply(200, restFail(e.code, e.message!!)) })
        })
    }

    /** Thrown by a REST handler that refuses the request: the app gets [code] and the message. */
    class Refused(val code: Int, message: String) : Exception(message)

    class RestCall(val body: JsonElement, val account: JsonObject, val query: Map<String, String>)

    private val restHandlers: Map<String, (RestCall) -> JsonElement> = workbenchRest() + orderDetailRest() + orderPagesRest() + orderRowsRest() +
        warehouseRest() + outStockRest() + meRest() + printRest() + buyerRest() + valetRest() + buyerOrdersRest() + mapOf(
        "/permission/getAccountInfo" to { call ->
            JsonObject().apply {
                for (key in listOf("accounts_id", "accounts_name", "company_id")) {
                    add(key, call.account.get(key) ?: JsonNull.INSTANCE)
                }
                // rule: "controller/action" -> "" for each privilege the account holds
                add("rule", JsonObject().apply { privileges(call.account).forEach { addProperty(it, "") } })
            }
        },
    )

    /** Records of [name] with the request's status, dated within start_time..start_time_end. */
    private fun filtered(name: String, body: JsonObject): List<JsonObject> {
        fun field(key: String) = body.get(key)?.takeUnless { it.isJsonNull }?.asString?.take(10)?.takeIf { it.isNotEmpty() }
        val status = body.get("status")?.takeUnless { it.isJsonNull }?.asString
        val from = field("start_time")
        val to = field("start_time_end")
        return list(name).filter { record ->
            val date = record.get("create_date").asString
            (status == null || record.get("status").asString == status) &&
                (from == null || date >= from) && (to == null || date <= to)
        }
    }

    /** The page of [records] that the body's page and pageSize ask for (20 a page by default). */
    internal fun pageModel(records: List<JsonObject>, body: JsonObject): JsonObject = JsonObject().apply {
        val page = body.get("page")?.asString?.toIntOrNull() ?: 1
        val size = body.get("pageSize")?.asString?.toIntOrNull() ?: 20
        addProperty("page", page)
        addProperty("pageSize", size)
        addProperty("count", records.size)
        addProperty("isLastPage", page * size >= records.size)
        add("list", page(records, page.toString(), size.toString()))
    }

    /** One page of [records]; page counts from 1, step is the page size. */
    internal fun page(records: List<JsonObject>, page: String?, step: String?): JsonArray {
        val size = step?.toIntOrNull() ?: records.size
        val from = ((page?.toIntOrNull() ?: 1) - 1) * size
        return JsonArray().apply { records.drop(from).take(size).forEach { add(it) } }
    }

    /**
     * A legacy list page: [records] of [page] (from 1) under [key], `hasNextPage` and the `lastPageId` that the app sends
     * back for the next page.
     */
    internal fun legacyPage(records: List<JsonObject>, page: Int, step: Int, key: String, lastPageId: Int = page): JsonObject =
        JsonObject().apply {
            add(key, page(records, page.toString(), step.toString()))
            addProperty("hasNextPage", if (page * step < records.size) 1 else 0)
            addProperty("lastPageId", lastPageId)
        }

    // ------------------------------------------------------------------ helpers

    /** A new session key for the account. */
    fun openSession(account: JsonObject): String {
        val skey = UUID.randomUUID().toString().replace("-", "")
        synchronized(sessions) { sessions[skey] = account }
        return skey
    }

    fun account(name: String): JsonObject = accounts().first { it.get("accounts_name").asString == name }

    fun company(): JsonObject = data.getAsJsonObject("company")

    private fun accounts(): List<JsonObject> = list("accounts")

    internal fun list(name: String): List<JsonObject> = data.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    internal fun privileges(account: JsonObject): List<String> =
        account.getAsJsonArray("privileges")?.map { it.asString } ?: emptyList()

    internal fun decrypt(base64: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, loginKeys.private)
        return String(cipher.doFinal(Base64.getDecoder().decode(base64)), Charsets.UTF_8)
    }

    internal fun ok(payload: JsonElement): JsonObject = JsonObject().apply {
        addProperty("code", "100")
        addProperty("message", "成功")
        add("data", payload)
    }

    internal fun fail(code: String, message: String): JsonObject = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private fun restFail(code: Int, message: String): JsonObject = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private class Request(val path: String, val query: Map<String, String>, val body: String, val authorization: String?)

    private class Reply(val status: Int, val json: JsonObject)

    companion object {
        fun defaultSeed(): File = File("stubs/standin/seed.json")

        private val strictJson = Gson().getAdapter(JsonElement::class.java)

        private fun parseForm(text: String): Map<String, String> = text.split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }
}
