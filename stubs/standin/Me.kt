/*
 * Stand-in ordering service, continued (see StandInServer.kt): the me screen, messages, about, WeChat bind and push.
 */
package standin

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

internal fun StandInServer.meLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    // new_version: the published version when its version_code is above the caller's, else empty
    "DingHuo/aboutInfo" to { call ->
        val latest = data.getAsJsonObject("app_version")
        val newer = latest.get("version_code").asInt > (call.str("version_code")?.toIntOrNull() ?: 0)
        ok(data.getAsJsonObject("about").deepCopy().apply { addProperty("new_version", if (newer) latest.get("version").asString else "") })
    },
    "MsgManager/msgSystemDetail" to { call ->
        list("notices").firstOrNull { it.get("sys_notice_id").asString == call.str("sys_notice_id") }?.let { ok(it) }
            ?: fail("101", "公告不存在")
    },
    // WeChat's auth code names a WeChat user; an account bound to its openid logs in, else tag "1" asks to bind one
    "WeiXin/getAppOpenId" to { call ->
        val user = wechatUser(call.str("code")) ?: return@to fail("101", "微信授权已失效，请重试")
        val openid = user.get("openid").asString
        list("accounts").firstOrNull { it.get("wx_openid")?.asString == openid }?.let { loginReply(it) }
            ?: ok(JsonObject().apply { addProperty("tag", "1"); addProperty("openid", openid) })
    },
    "WeiXin/bindAppWechat" to { call ->
        val account = list("accounts").firstOrNull { it.get("accounts_name").asString == call.str("accounts_name") }
        val password = try { decrypt(call.str("accounts_pass") ?: "") } catch (e: Exception) { null }
        if (account == null || account.get("password").asString != password) fail("101", "账号或密码错误") else {
            account.addProperty("wx_openid", call.str("openid"))
            loginReply(account)
        }
    },
    "WeiXin/bindBySkey" to { call ->
        val user = wechatUser(call.str("code"))
        val openid = user?.get("openid")?.asString
        when {
            user == null -> fail("101", "微信授权已失效，请重试")
            list("accounts").any { it !== call.account && it.get("wx_openid")?.asString == openid } -> fail("101", "该微信已绑定其他账号")
            else -> {
                call.account!!.addProperty("wx_openid", openid)
                ok(JsonObject().apply { add("nike_name", user.get("nike_name")) })
            }
        }
    },
    "WeiXin/unbindBySkey" to { call ->
        call.account!!.remove("wx_openid")
        ok(JsonObject())
    },
)

internal fun StandInServer.meRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()

private fun StandInServer.wechatUser(code: String?) = list("wechat_users").firstOrNull { it.get("code").asString == code }

/** The answer DingHuo/getSkeyValue gives, for a new session of [account]. */
private fun StandInServer.loginReply(account: JsonObject) = ok(JsonObject().apply {
    addProperty("skey", openSession(account))
    add("accounts_name", account.get("accounts_name"))
    for (key in listOf("type", "company_var", "is_more")) add(key, account.get(key) ?: JsonNull.INSTANCE)
})
