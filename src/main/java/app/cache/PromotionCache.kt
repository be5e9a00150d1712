/*
 * Keeps promotion maps in memory, keyed by promotion_id joined to promotion_type. Maps without a
 * type are ignored, and a later map with the same key replaces the earlier one.
 */
package app.cache

import java.util.HashMap

object PromotionCache {

    private val promotionCache = HashMap<String, Map<String, String>>() // key = promotion_id+promotion_type

    /**
     * 缓存促销信息
     */
    fun cachePromotion(map: Map<String, String>) {
        val pid = map["promotion_id"]
        val ptype = map["promotion_type"]
        if(ptype != null) {
            val cacheKey = pid + ptype
            promotionCache.put(cacheKey, map)
        }
    }



    fun clear() {
        promotionCache.clear()
    }

    /**
     * 取得缓存的促销
     * @param cacheKey 促销id+促销类型
     */
    fun getPromotion(cacheKey:String): Map<String,String>? = promotionCache[cacheKey]
}
