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
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher

class StandInServer(seed: File = defaultSeed()) {

    /** Everything the server knows; handlers read and change it. */
    val data: JsonObject = JsonParser.parseString(seed.readText()).asJsonObject

    /** session key -> account */
    val sessions = LinkedHashMap<String, JsonObject>()

    /** RSA key pair whose public half login/mConf hands out for the password. */
    private val loginKeys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    private var server: HttpServer? = null

    /** Requests served, as "Ctrl/action" or the path, newest last. */
    val calls = ArrayList<String>()

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): StandInServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> exchange.use { serve(it) } }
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
        val request = Request(exchange.requestMethod, path, exchange.requestURI.rawQuery, body,
            exchange.requestHeaders.getFirst("Authorization"))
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
        val value = form["val"]?.takeIf { it.isNotEmpty() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        val handler = legacyHandlers[action] ?: return Reply(200, fail("104", "未知接口 $action"))
        val needsSession = value.get("action")?.asString != "noSkey"
        val account = value.get("skey")?.asString?.let { sessions[it] }
        if (needsSession && account == null) return Reply(200, fail("103", "登录已失效，请重新登录"))
        return Reply(200, handler(LegacyCall(value, account)))
    }

    class LegacyCall(val value: JsonObject, val account: JsonObject?) {
        fun str(key: String): String? = value.get(key)?.takeUnless { it.isJsonNull }?.asString
    }

    private val legacyHandlers: Map<String, (LegacyCall) -> JsonObject> = mapOf(
        "DingHuo/getIcpNumber" to { _ ->
            ok(JsonObject().apply { add("app_icp_number", company().get("app_icp_number")) })
        },
        "DingHuo/getSkeyValue" to { call -> login(call) },
    )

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
        val account = request.authorization?.let { sessions[it] }
            ?: return Reply(401, restFail(401, "登录已失效，请重新登录"))
        val json = if (request.body.isBlank()) JsonObject() else JsonParser.parseString(request.body)
        return Reply(200, JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "success")
            add("data", handler(RestCall(json, parseForm(request.query ?: ""), account)))
        })
    }

    class RestCall(val body: JsonElement, val query: Map<String, String>, val account: JsonObject)

    private val restHandlers: Map<String, (RestCall) -> JsonElement> = mapOf(
        "/permission/getAccountInfo" to { call ->
            JsonObject().apply {
                for (key in listOf("accounts_id", "accounts_name", "company_id", "rule")) {
                    add(key, call.account.get(key) ?: JsonNull.INSTANCE)
                }
            }
        },
    )

    // ------------------------------------------------------------------ helpers

    /** A new session key for the account. */
    fun openSession(account: JsonObject): String {
        val skey = UUID.randomUUID().toString().replace("-", "")
        synchronized(sessions) { sessions[skey] = account }
        return skey
    }

    fun account(name: String): JsonObject = accounts().first { it.get("accounts_name").asString == name }

    fun company(): JsonObject = data.getAsJsonObject("company")

    fun accounts(): List<JsonObject> = data.getAsJsonArray("accounts").map { it.asJsonObject }

    private fun decrypt(base64: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, loginKeys.private)
        return String(cipher.doFinal(Base64.getDecoder().decode(base64)), Charsets.UTF_8)
    }

    private fun ok(payload: JsonElement): JsonObject = JsonObject().apply {
        addProperty("code", "100")
        addProperty("message", "成功")
        add("data", payload)
    }

    private fun fail(code: String, message: String): JsonObject = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private fun restFail(code: Int, message: String): JsonObject = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
    }

    private class Request(val method: String, val path: String, val query: String?, val body: String, val authorization: String?)

    private class Reply(val status: Int, val json: JsonObject)

    companion object {
        fun defaultSeed(): File = File(System.getProperty("standin.seed", "stubs/standin/seed.json"))

        fun parseForm(text: String): Map<String, String> = text.split("&").filter { it.contains("=") }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer().start()
            println(server.baseUrl)
        }
    }
}
