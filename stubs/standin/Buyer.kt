/*
 * Stand-in ordering service, continued (see StandInServer.kt): the buyer side and its payments.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

internal fun StandInServer.buyerLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    // the buyer's settings for the company it orders from
    "DingHuo/systemSet" to { call ->
        ok(data.getAsJsonObject("buyer_system_set").deepCopy().apply { add("company_id", call.account!!.get("company_id")) })
    },
    "DingHuo/bindDevice" to { call ->
        call.account!!.addProperty("device_only", call.str("device_only"))
        ok(JsonObject().apply { addProperty("device_only", call.str("device_only")) })
    },
    "DingHuo/outLogin" to { call ->
        synchronized(sessions) { sessions.remove(call.str("skey")) }
        ok(JsonObject())
    },
    "DingHuo/getIndexPageTop" to { _ ->
        ok(JsonObject().apply { add("msg_list", JsonArray().apply { list("notices").forEach { add(it) } }) })
    },
    "DingHuo/getIndexPageMiddle" to { _ ->
        ok(JsonObject().apply {
            for (type in listOf("group", "special", "buy", "full")) {
                add("promotion_${type}_list", JsonArray().apply { list("buyer_promotions").filter { it.get("type").asString == type }.forEach { add(it) } })
            }
        })
    },
    "DingHuo/getIndexTopicGoods" to { call ->
        ok(JsonObject().apply { add("list", page(list("goods"), call.str("page"), call.str("step"))) })
    },
    "Coupon/couponHome" to { call ->
        val company = call.account!!.get("company_id").asString
        ok(JsonObject().apply { add("list", JsonArray().apply { list("buyer_coupons").filter { it.get("company_id").asString == company }.forEach { add(it) } }) })
    },
    // the suppliers a buyer of several suppliers orders from
    "DingHuo/companyList" to { call -> ok(JsonObject().apply { add("list", JsonArray().apply { suppliersOf(call.account!!).forEach { add(it) } }) }) },
    "DingHuo/chooseCompany" to { call ->
        val account = call.account ?: return@to fail("103", "登录已失效，请重新登录")
        val companyId = call.str("company_id")
        if (list("suppliers_of_buyers").none { it.get("accounts_id").asString == account.get("accounts_id").asString && it.get("company_id").asString == companyId }) {
            fail("101", "无此供应商")
        } else {
            account.addProperty("company_id", companyId)
            ok(JsonObject().apply { addProperty("company_id", companyId) })
        }
    },
    // a payment through an outside channel: a trade that stays unpaid ("wait") unless a test sets it
    "PayCenter/createTrans" to { call ->
        val n = list("buyer_trades").size + 1
        val trade = JsonObject().apply {
            addProperty("trans_id", "T$n")
            addProperty("pay_sn", "P$n")
            addProperty("orders_num", call.str("orders_num"))
            addProperty("amount", call.str("amount"))
            addProperty("paytype_value", call.str("paytype_value"))
            addProperty("sms_code", (100000 + (call.str("orders_num") + n).hashCode().mod(900000)).toString())
            addProperty("status", "wait")
        }
        data.getAsJsonArray("buyer_trades").add(trade)
        val payInfo = JsonObject().apply { addProperty("out_trade_no", "P$n"); addProperty("total_amount", call.str("amount")) }
        ok(JsonObject().apply {
            add("trans_id", trade.get("trans_id"))
            add("pay_sn", trade.get("pay_sn"))
            addProperty("payInfo", payInfo.toString())
            addProperty("responseBody", payInfo.toString())
        })
    },
    "ZhongjinPayApi/payTransConfirm" to { call ->
        val trade = trade(call.str("trans_id"))
        when {
            trade == null -> fail("101", "支付流水不存在")
            trade.get("sms_code").asString != call.str("sms_code") -> fail("101", "短信验证码错误")
            else -> ok(JsonObject().apply { add("trans_id", trade.get("trans_id")) })
        }
    },
    "PayCenter/queryTrans" to { call ->
        val trade = trade(call.str("trans_id")) ?: list("buyer_trades").lastOrNull {
            it.get("pay_sn").asString == call.str("pay_sn") || it.get("orders_num").asString == call.str("pre_pay_orders_id")
        }
        if (trade == null) fail("101", "支付流水不存在") else ok(JsonObject().apply { add("status", trade.get("status")) })
    },
    // the deposit is the buyer's balance on the server: paying from it pays at once
    "DingHuo/depositPay" to { call ->
        val deposit = list("buyer_deposits").first { it.get("accounts_id").asString == call.account!!.get("accounts_id").asString }
        val amount = call.str("amount")!!.toBigDecimal()
        if (amount > deposit.get("balance").asBigDecimal) {
            fail("101", "预存款余额不足")
        } else {
            deposit.addProperty("balance", (deposit.get("balance").asBigDecimal - amount).toPlainString())
            data.getAsJsonArray("buyer_trades").add(JsonObject().apply {
                addProperty("trans_id", "D${list("buyer_trades").size + 1}")
                addProperty("pay_sn", "")
                addProperty("orders_num", call.str("orders_num"))
                addProperty("amount", amount.toPlainString())
                addProperty("paytype_value", "depositpay")
                addProperty("status", "paid")
            })
            ok(JsonObject().apply { add("balance", deposit.get("balance")) })
        }
    },
    // a red packet for an order paid in full with a trade of at least the red packet's threshold
    "DingHuo/afterPayRed" to { call ->
        val paid = list("buyer_trades").filter { it.get("orders_num").asString == call.str("orders_num") && it.get("status").asString == "paid" }
        ok(JsonObject().apply { addProperty("isRed", paid.sumOf { it.get("amount").asBigDecimal } >= data.get("red_pack_threshold").asBigDecimal) })
    },
)

internal fun StandInServer.buyerRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf()

private fun StandInServer.trade(transId: String?): JsonObject? = list("buyer_trades").firstOrNull { it.get("trans_id").asString == transId }

/** The supplier records of a buyer account. */
private fun StandInServer.suppliersOf(account: JsonObject): List<JsonObject> =
    list("suppliers_of_buyers").filter { it.get("accounts_id").asString == account.get("accounts_id").asString }
