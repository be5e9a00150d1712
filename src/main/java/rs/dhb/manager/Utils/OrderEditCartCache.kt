/*
 * Keeps the in-memory cart state for editing an existing order: the original order
 * (currentEditInfo), newly added options (extraOptions) and a two-level option cache. Options are
 * keyed by goodsKey (goods_id), then by priceKey (price_id, promotionId and promotionType).
 * mergeOption, findCached and hasPositiveNumber read that cache. cacheOptions fills it and
 * removeEmptyEntry prunes it. Edits such as updateRemark and removeItems change the order lines in
 * currentEditInfo, which buildModifyItems turns into modify-request items. hasChanges compares
 * extraOptions with the cache, and reset or clearCache discard the state.
 */
package rs.dhb.manager.Utils

import app.cart.event.MEventAddGoodsCartReturn
import com.rs.dhb.base.app.DhbApplication
import com.rs.dhb.goods.model.AbsGoodsOptionModel
import com.rs.dhb.goods.model.NOptions
import com.rs.dhb.order.model.OrderDetailResult
import com.rs.dhb.tools.okhttp.request.OrderGoodsModifyReq
import com.rs.dhb.utils.EventBusHelper
import com.zenvidex.dhbplugin.json.JsonUtils
import com.zenvidex.dhbplugin.number.NumberFormatUtils
import java.util.Collections
import rs.dhb.manager.Utils.ext.orDefault
import rs.dhb.manager.goods.model.MOnlineCartGoodsItem
import rs.dhb.manager.order.activity.MOnLineCategoryActivity
import rs.dhb.manager.order.model.MOnlineCategoryEvent
import rs.dhb.manager.order.model.MOrderEditBaseInfo

/**
 * 编辑订单购物车模块的内存缓存
 */
object OrderEditCartCache {

    /**
     * Outer map is goodsKey to (priceKey to option). Only the outer map is wrapped by
     * synchronizedMap; the inner LinkedHashMaps are plain and keep insertion order.
     */
    var optionCache: MutableMap<String, LinkedHashMap<String, AbsGoodsOptionModel>> =
        Collections.synchronizedMap(LinkedHashMap<String, LinkedHashMap<String, AbsGoodsOptionModel>>())

    /**
     * The option cache is cleared only when an edit was in progress, so the null check must run
     * before currentEditInfo is reset below. With no current edit, cached options survive reset.
     */
    fun reset(){
        extraOptions = null
        if (currentEditInfo != null){
            optionCache.clear()
        }
        currentEditInfo = null
        pendingEditInfo = null
    }

    //原订单基本信息和商品
    var currentEditInfo: MOrderEditBaseInfo? = null

    //新增的购物车列表
    var extraOptions: List<AbsGoodsOptionModel>? = null


    var pendingEditInfo : MOrderEditBaseInfo? = null

    /**
     * The cached option's remark is changed before the order line is searched for, so it stays
     * changed even when this returns false. Returns false with no edit info, no matching list, or
     * no line with the same goods_id and price_id. Only the first such line is updated.
     */
    fun updateRemark(goodsItem: MOnlineCartGoodsItem, newRemark:String): Boolean{
        val goods = currentEditInfo?.goods ?: return false
        val isGift = goodsItem.isIs_gift
        val model = findCached(goodsItem)
        model?.remark = newRemark
        val items = if (isGift) goods.giftlist else goods.orderslist
        val list = items ?: return false
        val item = list.firstOrNull {
            it.goods_id == goodsItem.goods_id && it.price_id == goodsItem.price_id
        }

        return if (item != null){
            item.remark = newRemark
            true
        }else false
    }

    /**
     * Regular lines are added first, then gifts. map is used only for its side effect of adding. A
     * null list adds nothing.
     */
    fun buildModifyItems(modifyOrder: MOrderEditBaseInfo): List<OrderGoodsModifyReq.OrderModifyGoodsItem>{
        val goods = modifyOrder.goods
        val orderModifyGoodsItems =mutableListOf<OrderGoodsModifyReq.OrderModifyGoodsItem>()
        goods.orderslist?.map {
            orderModifyGoodsItems.add(toModifyItem(it, false))
        }

        goods.giftlist?.map {
            orderModifyGoodsItems.add(toModifyItem(it, true))
        }
        return orderModifyGoodsItems
    }

    /**
     * Gift lines send null change_price and is_change_price, so no price is given for them. A
     * regular line with a null is_change_price sends false.
     */
    private fun toModifyItem(list: OrderDetailResult.OrderList, isGift: Boolean): OrderGoodsModifyReq.OrderModifyGoodsItem{
        val item = OrderGoodsModifyReq.OrderModifyGoodsItem()
        item.unique_id = list.orders_list_id
        item.goods_id = list.goods_id
        item.price_id = list.price_id
        item.buy_quantity = list.orders_number
        item.buy_units = list.orders_units
        item.change_price = if (isGift) null else list.orders_price
        item.is_change_price = if (isGift) null else (list.is_change_price?: false)
        item.is_gift = isGift
        item.remark = list.remark
        return item
    }

    /**
     * Returns null for a null list, a null or empty id, no matching orders_list_id, or a promotion
     * without promotion_id. Otherwise it builds e.g. prefix "A", name "B" into "[A] B", with
     * missing parts as empty text.
     */
    private fun findPromotionLabel(list: List<OrderDetailResult.OrderList>?, orderListId: String?): String?{
        if (list == null)  return null

        val item = list.firstOrNull {orderListId?.isNotEmpty() == true && it.orders_list_id == orderListId }
        if (item == null)  return null
        val promotion = item.promotion
        if (promotion?.promotion_id.isNullOrEmpty())  return null
        val prefix = promotion?.promotion_type_short_nikename ?: ""
        val name = promotion?.promotion_name ?: ""
        return "[$prefix] $name"
    }

    /**
     * Regular lines are searched first, and gift lines only when that gave null or empty. Returns
     * null when no edit is loaded.
     */
    fun findPromotionLabelById(orderListId: String?): String?{
        var result: String? = null
        if (hasEditInfo()){
            result = findPromotionLabel(currentEditInfo?.goods?.orderslist, orderListId)
            if (result.isNullOrEmpty()) result = findPromotionLabel(currentEditInfo?.goods?.giftlist, orderListId)
        }
        return result
    }

    /**
     * 合并订单商品、缓存中对应的商品
     */
    fun mergeOption(
        item: AbsGoodsOptionModel,
        model: AbsGoodsOptionModel? = null,
        giftModel: AbsGoodsOptionModel? = null,
        flag: Boolean = false
    ){
        // Two modes: with explicit models the merge source is a patched JsonUtils.copy. Without
        // them it is the cached option for item's key.
        var mergeTargetModel: AbsGoodsOptionModel? = null
        if (model != null || giftModel != null){
            // The regular model is preferred as the base. When only giftModel is given, the copy
            // starts from it and its regular fields remain.
            mergeTargetModel =  model ?: giftModel

            mergeTargetModel = JsonUtils.copy(mergeTargetModel)
            mergeTargetModel?.apply {
                // Regular fields come from model and gift fields from giftModel, each keeping the
                // copy's own value when that side is null.
                updateBasePrice = model?.updateBasePrice ?: updateBasePrice
                updateMiddlePrice = model?.updateMiddlePrice ?: updateMiddlePrice
                updateContainerPrice = model?.updateContainerPrice ?: updateContainerPrice
                number = model?.number ?: number
                units = model?.units ?: units
                remark = model?.remark ?: remark
                giftNumber = giftModel?.giftNumber ?: giftNumber
                giftUnits = giftModel?.giftUnits ?: giftUnits
                giftRemark = giftModel?.giftRemark ?: giftRemark
                unique_id = model?.unique_id ?: unique_id
                // The gift side's id is taken from giftModel.unique_id, not from its
                // gift_unique_id.
                gift_unique_id = giftModel?.unique_id ?: gift_unique_id
            }
        }else{
            mergeTargetModel = findCached(item)
            if (mergeTargetModel == null){
                // When nothing is cached for this option, the units fall back to the resolved unit
                // type (getUnits), so the item keeps a type and still shows its unit name.
                item.units = item.units
            }
        }

        // Every listed field is overwritten, even with null, except units, which passes item.units
        // to orDefault, and errorMessage, which falls back to item.optionErrorMsg.
        mergeTargetModel?.apply {
            item.unique_id = this.unique_id
            item.number = this.number
            item.units = this.units.orDefault(item.units)
            item.remark = this.remark
            item.updateBasePrice = this.updateBasePrice
            item.updateMiddlePrice = this.updateMiddlePrice
            item.updateContainerPrice = this.updateContainerPrice
            item.gift_unique_id = this.gift_unique_id
            item.giftNumber = this.giftNumber
            item.giftUnits = this.giftUnits
            item.giftRemark = this.giftRemark
            item.errorMessage = this.errorMessage ?: item.optionErrorMsg
        }
    }

    /**
     * 对比新增购物车和购物车缓存数据，是否有修改
     */
    fun hasChanges(): Boolean{
        // Any loaded edit info makes this return false before any comparison.
        if (currentEditInfo != null) return false
        // When there are no extra options, any cached entry counts as a change.
        var rs = optionCache.isNotEmpty()
        val extraOptions = extraOptions?.toSet() ?: emptySet()
        val cacheOptions = optionCache.values.flatMap { it.values }.toSet()
        // The comparison runs both ways over sets. Every extra option needs an equal cached one,
        // and every cached option needs an equal extra one. For example, extras {A} and cache {A,
        // B} give true because B has no match.
        if (extraOptions.isNotEmpty()){
            if(extraOptions.any {
                    !containsSameOption(it, cacheOptions)
                }) return true
            if (cacheOptions.any { !containsSameOption(it, extraOptions) }) return true
            return false
        }
        return rs
    }

    /**
     * A match needs the same optionKey and the same gift flag as source. Gifts then compare gift
     * number, units and remark. Regular options compare number, units, remark and the three update
     * prices. A null or empty set gives false, and any exception is rethrown wrapped in
     * IllegalStateException.
     */
    fun containsSameOption(source: AbsGoodsOptionModel, set: Set<AbsGoodsOptionModel>?): Boolean{
        if (set.isNullOrEmpty()) return false
        // 判断集合中是否存在相同的商品属性
        try {
            return set!!.any {
                if (source.isIs_gift) {
                    isSameKey(source, it) &&
                            it.isIs_gift &&
                            source.giftNumber == it.giftNumber &&
                            source.giftUnits == it.giftUnits &&
                            source.giftRemark == it.giftRemark
                }else{
                    isSameKey(source, it)  &&
                            !it.isIs_gift &&
                            source.number == it.number &&
                            source.units == it.units &&
                            source.remark == it.remark &&
                            source.updateBasePrice == it.updateBasePrice &&
                            source.updateMiddlePrice == it.updateMiddlePrice &&
                            source.updateContainerPrice == it.updateContainerPrice
                }
            }
        } catch (e: Exception) {
            throw IllegalStateException("Error occurred while checking cart number change for item: $this", e)
        }
    }

    /**
     * Compares the same goods and price keys that optionKey joins.
     */
    fun isSameGoodsOption(model: AbsGoodsOptionModel?,  other: AbsGoodsOptionModel?)
            = goodsKey(model) == goodsKey(other) && priceKey(model) == priceKey(other)

    fun isSameKey(model: AbsGoodsOptionModel?,  other: AbsGoodsOptionModel?)
            = optionKey(model) == optionKey(other)

    fun hasPositiveNumber(model: AbsGoodsOptionModel?): Boolean{
        if (model == null || !model.isMultiple)  return false
        val goodsKey = goodsKey(model)
        val map =  optionCache[goodsKey]
        if (map == null) return false
        map.forEach {
            if (NumberFormatUtils.toDouble(it.value.number) > 0) {
                return true
            }
        }
        return false
    }

    /**
     * For example, goods_id "7", price_id "3", promotionId "p" and promotionType "1" give
     * "7|3|p|1". A null model gives "|".
     */
    fun optionKey(model: AbsGoodsOptionModel?) = goodsKey(model) + "|" + priceKey(model)

    fun priceKey(model: AbsGoodsOptionModel?): String{
        if (model == null) return ""
        return model.price_id + "|" + model.promotionId + "|" + model.promotionType
    }

    fun goodsKey(model: AbsGoodsOptionModel?): String{
        if (model == null) return ""
        return model.goods_id
    }

    fun hasEditInfo() = currentEditInfo != null

    /**
     * 从购物车缓存中移除数量为0的条目
     */
    fun removeEmptyEntry(goodsItem: AbsGoodsOptionModel){
        // Only the side matching goodsItem's gift flag is cleared when its number is zero. The
        // cached entry is removed only when both its number and gift number read as 0.0.
        val number = NumberFormatUtils.toDouble(goodsItem.number)
        val giftNumber = NumberFormatUtils.toDouble(goodsItem.giftNumber)
        val isGift = goodsItem.isIs_gift
        val goodsKey = goodsKey(goodsItem)
        val priceKey = priceKey(goodsItem)
        var map =  optionCache[goodsKey]
        var model = map?.get(priceKey)

        if (model != null){
            if (isGift){
                if (giftNumber == 0.0)  model.giftNumber = null
            }else{
                if (number == 0.0) model.number = null
            }
            // number为0时，删除cache中的商品基本数据
            val canBeDeleted = NumberFormatUtils.toDouble(model.number) == 0.0 && NumberFormatUtils.toDouble(model.giftNumber) == 0.0
            if (canBeDeleted) map!!.remove(priceKey)
        }

        // The goods key is dropped and the event posted also when no inner map existed. The event
        // flag tells whether the current activity is MOnLineCategoryActivity.
        if (map == null || map.isEmpty()){
            optionCache.remove(goodsKey)
            EventBusHelper.post(MOnlineCategoryEvent(DhbApplication.instance.currentActivity?.get() is MOnLineCategoryActivity))
        }
    }


    /**
     * A later option with the same keys replaces an earlier one. The existing inner map is reused,
     * so a replaced key keeps its original position. A null list does nothing.
     */
    fun cacheOptions(list: ArrayList<AbsGoodsOptionModel>?){
        list?.forEach {
            val goodsKey = goodsKey(it)
            val priceKey = priceKey(it)
            val map = optionCache[goodsKey] ?: linkedMapOf()
            map[priceKey] = it
            optionCache[goodsKey] = map
        }
    }

    /**
     * Exposed as a static method for Java callers.
     */
    @JvmStatic
    fun findCached(model: AbsGoodsOptionModel?): AbsGoodsOptionModel?{
        if (model == null) return null
        val goodsKey = goodsKey(model)
        val priceKey = priceKey(model)
        return optionCache[goodsKey]?.get(priceKey)
    }

    /**
     * 清除购物车缓存
     */
    fun clearCache(){
        optionCache.clear()
    }

    /**
     * 将购物车选项回写到商品条目
     */
    fun applyOption(option: NOptions, item: MOnlineCartGoodsItem?, giftItem: MOnlineCartGoodsItem?){
        // Regular values go to item and gift values to giftItem. Either may be null and is then
        // skipped.
        item?.apply {
            number = option.number
            units = option.units
            updateBasePrice = option.updateBasePrice
            updateMiddlePrice = option.updateMiddlePrice
            updateContainerPrice = option.updateContainerPrice
            remark = option.remark
        }

        giftItem?.apply {
            giftNumber = option.giftNumber
            giftUnits = option.giftUnits
            giftRemark = option.giftRemark
        }
    }

    /**
     * Items without goods_id or price_id are ignored. Every order line whose goods_id, price_id
     * and gift flag match a target is removed, whatever its promotion. onSuccess runs whenever
     * targets exist, even if nothing matched, but not when no edit is loaded.
     */
    fun removeItems(items: List<MOnlineCartGoodsItem>, onSuccess: () -> Unit) {
        val goods = currentEditInfo?.goods ?: return

        val targets = items.filter { item ->
            val goodsId = item.goods_id
            val priceId = item.price_id
            !goodsId.isNullOrEmpty() && !priceId.isNullOrEmpty()
        }
        if (targets.isEmpty()) return

        goods.orderslist?.removeAll { list ->
            targets.any { !it.isIs_gift && it.goods_id == list.goods_id && it.price_id == list.price_id }
        }

        goods.giftlist?.removeAll { list ->
            targets.any { it.isIs_gift && it.goods_id == list.goods_id && it.price_id == list.price_id }
        }

        onSuccess()
    }

    /**
     * onResult has an empty default body, so implementers need only onChanged.
     */
    interface CartListener{

        /**
         * 结果回调
         */
        fun onResult(any: Any?){}

        /**
         * 购物车数量变化
         */
        fun onChanged(event: MEventAddGoodsCartReturn)
    }
}
