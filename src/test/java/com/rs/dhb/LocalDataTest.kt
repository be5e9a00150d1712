/*
 * Checks local storage helpers under Robolectric: goods options and add-goods requests kept per
 * business type and user, unit conversion for a goods item with three units, and a security SDK's
 * token cache and key-value config store. Each test writes through one helper and reads back
 * through the same one, so a pass shows the round trip and not any storage format.
 */
package com.rs.dhb

import org.robolectric.RuntimeEnvironment
import app.cache.GoodsDao
import app.goods.units.UnitConverter
import com.alipay.apmobilesecuritysdk.storage.ConfigStore
import com.alipay.apmobilesecuritysdk.token.FullTokenInfo
import com.alipay.apmobilesecuritysdk.token.TokenCache
import com.rs.dhb.goods.model.GoodsItem
import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDataTest {

    /**
     * Builds an option for user u1 whose full_id is the goods id plus "_o" (g1 gives g1_o). The
     * business type defaults to inbound, so an outbound option must pass it.
     */
    private fun option(goodsId: String, number: String, bizType: String = BizType.INBOUND) = InboundGoodsOption().apply {
        user_id = "u1"
        biz_type = bizType
        goods_id = goodsId
        full_id = goodsId + "_o"
        warehousing_list_units_number = number
    }

    @Test
    fun goodsStoreKeepsLoadsAndDeletesOptions() {
        GoodsDao.saveOption(option("g1", "3"))
        GoodsDao.saveOption(option("g2", "0"))           // a zero quantity is not stored
        // Same goods and user as the first save but outbound: the lookup below returns only "3",
        // which shows business types are kept apart.
        GoodsDao.saveOption(option("g1", "5", BizType.OUTBOUND))
        assertEquals(listOf("3"), GoodsDao.findOptions(BizType.INBOUND, "g1", "u1")!!.map { it.warehousing_list_units_number })
        assertTrue(GoodsDao.findOptions(BizType.INBOUND, "g2", "u1")!!.isEmpty())

        val request = InboundAddGoodsRequest().apply {
            user_id = "u1"; biz_type = BizType.INBOUND; remark = "first"
            table_result = mutableListOf(option("g3", "2"), option("g4", "0"))
        }
        GoodsDao.saveRequest(request)
        // The loaded request lists g1 as well as g3. Its table_result holds every stored inbound
        // option of u1, including one saved outside the request, while g4 at quantity 0 is
        // dropped.
        val loaded = GoodsDao.findRequest(BizType.INBOUND, "u1")!!
        assertEquals("first", loaded.remark)
        assertEquals(setOf("g1", "g3"), loaded.table_result!!.map { it.goods_id }.toSet())

        GoodsDao.deleteOption(loaded.table_result!!.first { it.goods_id == "g3" }, BizType.INBOUND)
        assertEquals(listOf("g1"), GoodsDao.findRequest(BizType.INBOUND, "u1")!!.table_result!!.map { it.goods_id })
        // Removing the inbound request must leave the outbound g1 option in place, which the last
        // line checks.
        GoodsDao.deleteRequest(loaded, BizType.INBOUND)
        assertNull(GoodsDao.findRequest(BizType.INBOUND, "u1"))
        assertEquals(1, GoodsDao.findOptions(BizType.OUTBOUND, "g1", "u1")!!.size)
    }

    /**
     * Goods with three units: 10 base per middle and 100 base per container, which makes 10 middle
     * per container.
     */
    private fun goods() = GoodsItem().apply {
        base_units = "个"; middle_units = "盒"; container_units = "箱"
        base2middle_unit_rate = "10"; conversion_number = "100"
    }

    @Test
    fun unitConversionGivesQuantitiesPerUnit() {
        val item = goods()
        // 123 base splits as 1 container (100), 2 middle (20) and 3 base. 25 middle gives 2
        // containers (20 middle) and 5 middle, with no base part.
        assertEquals("1箱2盒3个", UnitConverter.getHelperQuantityText(item, "123", "base_units"))
        assertEquals("2箱5盒", UnitConverter.getHelperQuantityText(item, "25", "middle_units"))
        assertEquals("", UnitConverter.getHelperQuantityText(item, "0", "base_units"))
        // 2.5 containers times 100 base per container gives 250 base.
        assertEquals(250.0, UnitConverter.scaleByUnit(2.5, "container_units", item), 0.0)
        // a missing middle unit leaves only base and container
        item.middle_units = ""
        assertEquals(listOf(1.0, 100.0), UnitConverter.buildUnitRates(item).map { it.rate })
    }

    @Test
    fun securitySdkKeepsTokensAndConfigValues() {
        TokenCache.putToken("k", "first")
        TokenCache.putToken("k", "second")
        assertEquals("second", TokenCache.getToken("k"))
        // A key never stored reads as an empty string, not null, while the config store below
        // answers null for a missing key.
        assertEquals("", TokenCache.getToken("missing"))
        TokenCache.setFullInfo(FullTokenInfo("id", "token", "client", "device", "extra"))
        assertEquals("id", TokenCache.snapshot().apdid)
        assertEquals("token", TokenCache.getApdidToken())
        TokenCache.clearAll()
        assertEquals("", TokenCache.getApdid())

        val context = RuntimeEnvironment.getApplication()
        ConfigStore.saveValue(context, "sdk_prefs", "tid", "value-1")
        assertEquals("value-1", ConfigStore.loadValue(context, "sdk_prefs", "tid"))
        assertNull(ConfigStore.loadValue(context, "sdk_prefs", "other"))
        // Under a store name of a single space, the same key reads as null.
        assertNull(ConfigStore.loadValue(context, " ", "tid"))
    }
}
