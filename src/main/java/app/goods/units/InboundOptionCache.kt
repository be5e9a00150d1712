/*
 * Base for a per-business cache of SKU options held in the subclass's request; subclasses supply
 * the request and business type, and these methods look up, create or persist options in its
 * table_result.
 */
package app.goods.units

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import data.dhb.db.InboundAddGoodsRequest
import data.dhb.db.InboundGoodsOption

/**
 * 入库选项缓存
 * 用于管理单个入库业务的选项数据缓存
 */
abstract class InboundOptionCache {
    /** 入库请求对象 */
    open fun getRequest(): InboundAddGoodsRequest? = null
    /** 业务类型 */
    abstract fun getBizType(): String

    /**
     * 获取指定商品的所有选项缓存对象
     */
    fun findOptionsForGoods(goodsModel: InboundGoodsModel): List<InboundGoodsOption> {
        // Throws if there is no request or table_result; the result is a filtered copy.
        return getRequest()?.table_result!!.filter { it.goods_id == goodsModel.goods_id }.toMutableList()
    }

    /**
     * 获取指定商品选项的缓存对象，不存在则新增
     */
    fun getOrCreateOption(goodsModel: InboundGoodsModel): InboundGoodsOption {
        // Matches on goods_id only and returns the first hit; a new option is added to the request
        // when one exists, otherwise it is returned unstored.
        return (getRequest()?.table_result?.firstOrNull { it.goods_id == goodsModel.goods_id }
            ?: InboundGoodsOption.newInstanceWithItem(getBizType(), goodsModel).apply {
                getRequest()?.let { r ->
                    r.table_result?.add(this)
                }
            })
    }

    /**
     * 刷新商品选项数据
     * @param adapter 入库确认适配器
     * @param position 当前项位置
     * @param cacheItem 商品的商品配置
     */
    fun refreshOption(
        adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
        position: Int,
        cacheItem: InboundGoodsOption
    ) {
        InboundConfirmHelper.updateInboundItem(
            cacheItem,
            adapter,
            position,
            getRequest()!!,
            getBizType()
        )
    }
}
