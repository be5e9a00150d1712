/*
 * Stand-in ordering service, continued (see StandInServer.kt): the buyer side and its payments.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal

internal fun StandInServer.buyerLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = buyerCartLegacy() + mapOf<String, (StandInServer.LegacyCall) -> JsonObject>(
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
    "DingHuo/afterPayRed" to { call -> ok(JsonObject().apply { addProperty("isRed", hasRed(call.str("orders_num"))) }) },
    // the red packet goes to the WeChat user of the auth code, once per order; the stand-in's user follows the official account
    "DingHuo/receiveRed" to { call ->
        val orderNum = call.str("orders_num")
        when {
            !hasRed(orderNum) -> fail("101", "该订单没有红包")
            list("buyer_red_packs").any { it.get("orders_num").asString == orderNum } -> fail("101", "红包已领取")
            else -> {
                data.getAsJsonArray("buyer_red_packs").add(JsonObject().apply { addProperty("orders_num", orderNum); addProperty("code", call.str("code")) })
                ok(JsonObject().apply { addProperty("is_follow", "T") })
            }
        }
    },
)

private fun StandInServer.buyerCartLegacy(): Map<String, (StandInServer.LegacyCall) -> JsonObject> = mapOf(
    // the specs of one goods (a single "-1" spec per goods here) with its units, its minimum and what the buyer's cart holds of it
    "DingHuo/goodsMultiOptions" to { call ->
        val goods = goodsById(call.str("goods_id")) ?: return@to fail("101", "商品不存在")
        val option = goods.deepCopy().apply {
            addProperty("units", "base_units")
            addProperty("min_order", goods.get("min_order")?.asString ?: "1")
            add("units_list", JsonArray().apply {
                add(unitsBean("base_units", goods.get("base_units").asString, BigDecimal.ONE, goods.get("whole_price").asBigDecimal))
                goods.get("container_units")?.let {
                    val rate = goods.get("conversion_number").asBigDecimal
                    add(unitsBean("container_units", it.asString, rate, goods.get("whole_price").asBigDecimal * rate))
                }
            })
            add("default_promotion", promotionOf(goods.get("goods_id").asString))
            cartOf(call.account!!).firstOrNull { it.get("price_id").asString == goods.get("price_id").asString }?.let { add("number", it.get("number")) }
        }
        ok(JsonObject().apply {
            add("goods_order", goods.deepCopy().apply { addProperty("order_units", "base_units"); addProperty("limit_units", "base_units"); add("promotion_list", JsonArray()) })
            add("first_option", JsonArray())
            add("second_option", JsonObject().apply { add("-1", JsonArray().apply { add(option) }) })
        })
    },
    // the running promotion of each goods, keyed by goods id
    "Promotion/goodsPromotion" to { call ->
        ok(JsonObject().apply {
            for (id in call.str("goods_id").orEmpty().split(",")) promotionOf(id)?.let { add(id, JsonObject().apply { add("default_promotion", it) }) }
        })
    },
    // cart lines replace the buyer's line of the same spec and promotion; a zero number removes it; more than the stock is refused
    "DingHuo/addCart" to { call ->
        val account = call.account ?: return@to fail("103", "登录已失效，请重新登录")
        val lines = JsonParser.parseString(call.str("cart")).asJsonArray.map { it.asJsonObject }
        val stock = data.getAsJsonObject("buyer_goods_stock")
        lines.firstOrNull { line -> stock.get(line.get("goods_id").asString)?.let { line.get("number").asBigDecimal > it.asBigDecimal } == true }
            ?.let { return@to fail("101", goodsById(it.get("goods_id").asString)!!.get("goods_name").asString + "库存不足") }
        val carts = data.getAsJsonArray("buyer_carts")
        for (line in lines) {
            val same = carts.firstOrNull { it.asJsonObject.let { c -> c.get("accounts_id") == account.get("accounts_id") && c.get("price_id") == line.get("price_id") && c.get("promotion_id") == line.get("promotion_id") } }
            if (same != null) carts.remove(same)
            if (line.get("number").asBigDecimal.signum() > 0) carts.add(line.deepCopy().apply { add("accounts_id", account.get("accounts_id")) })
        }
        val mine = cartOf(account)
        ok(JsonObject().apply {
            addProperty("count", mine.size.toString())
            addProperty("total_quantity", mine.sumOf { it.get("number").asBigDecimal }.toPlainString())
            addProperty("total_money", mine.sumOf { it.get("number").asBigDecimal * goodsById(it.get("goods_id").asString)!!.get("whole_price").asBigDecimal }.toPlainString())
            addProperty("has_error", false)
        })
    },
    "DingHuo/barcodeQuickSearch" to { call ->
        val found = list("goods").filter { it.get("barcode")?.asString == call.str("barcode") }
        ok(JsonObject().apply { addProperty("count", found.size.toString()); add("list", JsonArray().apply { found.forEach { add(it) } }) })
    },
    // a promotion with a page of its goods at the promotion price
    "DingHuo/salePromotionContent" to { call ->
        val promotion = list("sale_promotions").firstOrNull { it.get("promotion_id").asString == call.str("promotion_id") } ?: return@to fail("101", "活动不存在")
        val buyList = promotion.getAsJsonArray("goods").map { item ->
            val goods = goodsById(item.asJsonObject.get("goods_id").asString)!!
            JsonObject().apply {
                for (key in listOf("goods_id", "goods_name", "price_id", "conversion_number")) add(key, goods.get(key))
                addProperty("units", "base_units")
                add("goods_price", goods.get("whole_price"))
                add("promotion_price", item.asJsonObject.get("promotion_price"))
            }
        }
        ok(promotion.deepCopy().apply {
            remove("goods")
            addProperty("count", buyList.size)
            add("buy_list", page(buyList, call.str("promotion_page"), call.str("promotion_step")))
            add("gift_list", JsonArray())
        })
    },
    // a group buy may be submitted while it runs, with the promotion's goods only
    "DingHuo/promotionSubmitCheck" to { call ->
        val promotion = list("sale_promotions").firstOrNull { it.get("promotion_id").asString == call.str("promotion_id") } ?: return@to fail("101", "活动不存在")
        val ids = promotion.getAsJsonArray("goods").map { it.asJsonObject.get("goods_id").asString }
        when {
            promotion.get("promotion_status").asString != "进行中" -> fail("101", "活动未在进行中")
            JsonParser.parseString(call.str("cart")).asJsonArray.any { it.asJsonObject.get("goods_id").asString !in ids } -> fail("101", "商品不在活动中")
            else -> ok(JsonObject())
        }
    },
    // the unified-pay service's pay types for one merchant (cusid / appid)
    "UnifyPay/payTypeList" to { call ->
        list("unifypay_merchants").firstOrNull { it.get("cusid").asString == call.str("cusid") && it.get("appid").asString == call.str("appid") }
            ?.let { ok(it.deepCopy()) } ?: fail("101", "商户不存在")
    },
)

internal fun StandInServer.buyerRest(): Map<String, (StandInServer.RestCall) -> JsonElement> = mapOf(
    // the buyer's cloud-funds account (balance in cents); an account without one can't pay from it
    "/cloudFunds/account/balance" to { call ->
        val account = list("buyer_cloud_funds").firstOrNull { it.get("accounts_id") == call.account.get("accounts_id") }
        JsonObject().apply { addProperty("isPay", account != null); add("balance", account?.get("balance")) }
    },
)

private fun StandInServer.goodsById(id: String?): JsonObject? = list("goods").firstOrNull { it.get("goods_id").asString == id }

/** The running promotion of a goods as the specs and cart lines carry it, or null. */
private fun StandInServer.promotionOf(goodsId: String): JsonObject? =
    list("sale_promotions").firstOrNull { p -> p.getAsJsonArray("goods").any { it.asJsonObject.get("goods_id").asString == goodsId } }
        ?.let { JsonObject().apply { add("promotion_id", it.get("promotion_id")); add("promotion_type", it.get("promotion_type")) } }

private fun StandInServer.cartOf(account: JsonObject): List<JsonObject> = list("buyer_carts").filter { it.get("accounts_id") == account.get("accounts_id") }

private fun StandInServer.hasRed(orderNum: String?): Boolean =
    list("buyer_trades").filter { it.get("orders_num").asString == orderNum && it.get("status").asString == "paid" }
        .sumOf { it.get("amount").asBigDecimal } >= data.get("red_pack_threshold").asBigDecimal

private fun StandInServer.trade(transId: String?): JsonObject? = list("buyer_trades").firstOrNull { it.get("trans_id").asString == transId }

/** The supplier records of a buyer account. */
private fun StandInServer.suppliersOf(account: JsonObject): List<JsonObject> =
    list("suppliers_of_buyers").filter { it.get("accounts_id").asString == account.get("accounts_id").asString }
