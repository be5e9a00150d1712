/*
 * Stores inbound-goods request drafts and their option rows through SugarRecord, scoped by user id
 * and business type. Queries are built by userIdClause or fullIdClause, which put escaped values
 * into raw SQL and, for the inbound type, also match rows whose biz_type is NULL. Saves and
 * single-option deletes post OutInBoundGoodsUptEvent. The user id defaults to the company account
 * key from InboundConfirmHelper.
 */
package app.cache

import com.orhanobut.logger.Logger
import com.orm.SugarRecord
import com.rs.dhb.utils.EventBusHelper
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import data.dhb.db.BizType
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption
import app.goods.units.InboundConfirmHelper
import rs.dhb.manager.business.common.model.event.OutInBoundGoodsUptEvent

object GoodsDao {

    /**
     * A null or empty type throws IllegalArgumentException, so the later non-null assertions on
     * biz_type in the save methods hold.
     */
    private fun checkBizType(bizType: String?) {
        if (bizType.isNullOrEmpty()) throw IllegalArgumentException("bizType is null or empty")
    }

    // doubles single quotes so a value cannot leave its SQL string literal
    private fun escapeSql(value: String): String = value.replace("'", "''")

    /**
     * The inbound type also accepts NULL biz_type, so rows stored without a type count as inbound;
     * a type o'x yields biz_type='o''x'.
     */
    private fun bizTypeClause(bizType: String): String {
        return if (bizType == BizType.INBOUND)
            "(biz_type IS NULL OR " + ("biz_type" + "='" + escapeSql(bizType) + "'") + ")"
        else
            ("biz_type" + "='" + escapeSql(bizType) + "'")
    }

    /**
     * Sets every NULL biz_type in M_INBOUND_GOODS to the literal 'inbound'.
     */
    private fun fillNullBizType(bizType: String) {
        SugarRecord.executeQuery("UPDATE M_INBOUND_GOODS SET biz_type = 'inbound' WHERE biz_type IS NULL;")
    }

    private fun fullIdClause(fullId: String, bizType: String): String {
        return "full_id='" + escapeSql(fullId) + "' AND " + bizTypeClause(bizType)
    }

    private fun userIdClause(userId: String, bizType: String) : String {
        return "user_id='${escapeSql(userId)}' AND ${bizTypeClause(bizType)}"
    }

    private fun postChangeEvent(bizType: String) {
        EventBusHelper.post(OutInBoundGoodsUptEvent(bizType))
    }

    fun loadOrCreateRequest(bizType: String, userId:String = InboundConfirmHelper.getCompanyAccountKey()) : InboundAddGoodsRequest {
        return findRequest(bizType, userId) ?: InboundAddGoodsRequest.newInstance(bizType)
    }

    /**
     * Takes the first matching request and, only if one exists, fills table_result with options of
     * the same user and type. With skipZeroNum set, options whose inboundNum is exactly 0.0 are
     * dropped. Returns null when no request matches.
     */
    fun findRequest(bizType: String, userId:String = InboundConfirmHelper.getCompanyAccountKey(),  skipZeroNum : Boolean = false): InboundAddGoodsRequest?  {
        val req = SugarRecord.find(InboundAddGoodsRequest::class.java, userIdClause(userId, bizType)).firstOrNull()
        req?.table_result = SugarRecord.find(InboundGoodsOption::class.java, userIdClause(userId, bizType))?.filter{
            !(skipZeroNum && it.inboundNum == 0.0)
        }?.toMutableList() ?: ArrayList()
        return req
    }

    fun saveRequest(inboundReqCache: InboundAddGoodsRequest, keepZeroNum : Boolean = false) {
        checkBizType(inboundReqCache.biz_type)
        val models: MutableList<Any> = ArrayList()

        models.add(inboundReqCache)
        // With keepZeroNum true, only the request row is saved and its options are left untouched.
        // Otherwise options with inboundNum 0.0 are deleted, and the rest are saved with the
        // request in one transaction.
        if (!keepZeroNum) {
            val zeroNumOptions = inboundReqCache.table_result?.filter {
                it.inboundNum == 0.0
            }
            SugarRecord.deleteInTx(zeroNumOptions ?: ArrayList())
            models.addAll(inboundReqCache.table_result?.filter {
                it.inboundNum != 0.0
            } ?: ArrayList())
        }
        SugarRecord.saveInTx(models)
        postChangeEvent(inboundReqCache.biz_type!!)
    }

    fun saveOption(option: InboundGoodsOption) : Long{
        // A units number of 0 stores nothing, posts no event and returns 0 instead of a row id.
        if(NumberFormatUtils.toInt(option.warehousing_list_units_number) == 0) {
            return 0
        }
        checkBizType(option.biz_type)
        return SugarRecord.save(option).also {
            postChangeEvent(option.biz_type!!)
        }
    }

    /**
     * 删除缓存
     */
    fun deleteRequest(cacheItem: InboundAddGoodsRequest, bizType: String) : Int {
        val userId = cacheItem.user_id!!
        // Request rows go first, then their option rows; the returned count covers request rows
        // only.
        val deleteCount = SugarRecord.deleteAll(InboundAddGoodsRequest::class.java, userIdClause(userId ,bizType))
        deleteOptionsByUser(bizType, cacheItem.user_id!!)
        return deleteCount
    }


    fun deleteOption(cacheItem: InboundGoodsOption, bizType: String) : Long{
        val id = cacheItem.full_id!!
        val deleteCnt = SugarRecord.deleteAll(InboundGoodsOption::class.java, fullIdClause(id, bizType))
        postChangeEvent(bizType)
        return deleteCnt.toLong()
    }

    fun deleteOptionsByUser(bizType: String, userId:String = InboundConfirmHelper.getCompanyAccountKey()) : Int {
        return SugarRecord.deleteAll(InboundGoodsOption::class.java, userIdClause(userId, bizType))
    }

    fun findOptions(bizType: String, goodsId:String, userId:String = InboundConfirmHelper.getCompanyAccountKey()) : List<InboundGoodsOption>? {
        // goods_id is bound as a query argument, while user and type are inlined by the clause.
        return SugarRecord.find(InboundGoodsOption::class.java, userIdClause(userId, bizType)  +  " AND goods_id=?", goodsId)
    }

    fun removeOptionsWithoutUnits(bizType: String) {
        // NULL types are backfilled before loading, so options stored without a type are read as
        // inbound.
        fillNullBizType(bizType)
        findRequest(bizType)?.table_result?.apply tableResult@{
            val needRemoveOptions = ArrayList<InboundGoodsOption>().apply {
                for (option in this@tableResult) {
                    if(option.warehousing_list_units_number.isNullOrBlank()) {
                        add(option)
                    }
                }
            }

            //remove from end for easy delete
            for ( j in (0 until needRemoveOptions.size).reversed()) {
                val option = needRemoveOptions[j]
                // Matching is by full_id plus type, so every row sharing that full_id is deleted,
                // and one event is posted per option.
                deleteOption(option, bizType)
                this.removeAt(j).also {
                    Logger.d("delete option ${option.full_id}")
                }

            }

        }

    }

}
