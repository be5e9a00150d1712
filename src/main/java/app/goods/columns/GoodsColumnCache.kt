/*
 * Holds one process-wide list of table column settings and turns it into label/value rows for a
 * goods item. loadColumns returns the held list while it is under five minutes old. Otherwise it
 * fetches the settings from the warehouse API and stores a copy with a timestamp. setColumns
 * replaces the list without touching that timestamp. buildNestedColumns keeps the entries whose
 * show is "T" and asks buildColumnModel for one row each, which drops keys that are removed for
 * this item or access level.
 */
package app.goods.columns

import com.rs.dhb.goods.model.GoodsItem
import com.rs.dhb.tools.okhttp.convertOnMainThread
import com.rs.dhb.tools.okhttp.response.ColumnFieldModel
import com.rs.dhb.tools.okhttp.response.TableColumn
import com.rs.dhb.utils.AppUtils
import io.reactivex.rxjava3.core.Observable
import com.rs.dhb.tools.okhttp.ApiClient
import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter

/**
 * 字段配置缓存（单例）
 */
object GoodsColumnCache {
    private var columns: List<TableColumn>? = null
    private var cacheTimeMillis = 0L
    /**
     * 5 * 60 * 1000 = 300000 ms; isCache compares the age of the stored list against this value.
     */
    private const val CACHE_EXPIRE_MS = 5 * 60 * 1000L

    const val GOODS_TYPE_KEY = "goods_type"
    const val GOODS_TAGS_KEY = "goods_tags"

    fun getColumns(): List<TableColumn>? = columns

    fun setColumns(list: List<TableColumn>?) {
        columns = list
    }

    @JvmStatic
    fun isGoodsTagsHidden(@Suppress("UNUSED_PARAMETER") goods: GoodsItem?): Boolean {
        // Gives true only when a goods_tags column exists and its show is exactly "F". A null list
        // or a missing column gives false, and the goods argument is not read.
        return columns?.find { it.key == GOODS_TAGS_KEY }?.show == "F"
    }

    /**
     * 根据字段配置构建嵌套列模型，仅展示 show 为 "T" 的字段
     */
    @JvmStatic
    @JvmOverloads
    fun buildNestedColumns(goods: GoodsItem?, isFullAccess: Boolean = false): List<NestedColumnsAdapter.IColumnModel> {
        val columnsConfig = columns
        val result = mutableListOf<NestedColumnsAdapter.IColumnModel>()
        // A null item, or a null or empty setting list, yields an empty mutable list.
        if (goods == null || columnsConfig.isNullOrEmpty()) return result

        // Entries whose show is anything other than "T", null included, are skipped, and the order
        // of the settings is kept.
        val availableColumns = columnsConfig.filter { it.show == "T" }
        result.addAll(
            availableColumns.mapNotNull { col ->
                buildColumnModel(goods, col, isFullAccess)
            }
        )
        return result
    }

    private fun buildColumnModel(
        goods: GoodsItem,
        col: TableColumn,
        isFullAccess: Boolean
    ): ColumnFieldModel? {
        val key = col.key
        val name = col.name
        // A column without a key or a name gives null, which mapNotNull drops.
        if (key.isNullOrEmpty() || name.isNullOrEmpty()) return null

        val removeColumns = arrayListOf(
            "goods_name",
            "goods_tags"
        )
        // An options_id that is null, empty or "0" marks an item without options, so its
        // price_count and options_name columns are removed.
        val isPlainGoods = goods.options_id.isNullOrEmpty() || goods.options_id == "0"
        if (isPlainGoods) {
            removeColumns.add("price_count")
            removeColumns.add("options_name")
        }
        // Without full access, options_name is removed even for items with options; adding it
        // twice only matters to contains.
        if (!isFullAccess) {
            removeColumns.add("options_name")
        }

        if (removeColumns.contains(key)) return null

        val showKey = key
        // Keys not listed here map to null, so they still produce a row that shows "--".
        val keyDisplayValue = when (key) {
            "goods_type" -> {
                goods.goods_tags?.joinToString(",") { it.tag_name }
            }
            "goods_allocation" -> {
                goods.goods_allocation
            }
            "goods_model" -> {
                goods.goods_model
            }
            "stock_name" -> {
                goods.stock_name
            }
            "middle_barcode" -> {
                goods.middle_barcode
            }
            "conversion_barcode" -> {
                goods.conversion_barcode
            }
            "brand_name" -> {
                goods.brand_name
            }
            "goods_num" -> {
                goods.goods_num
            }
            "price_count" -> {
                goods.price_count_str
            }
            "purchase_price" -> {
                // When the privilege check fails, the price is masked as "--".
                if (AppUtils.hasPurchasePricePrivilege()) goods.purchase_price else "--"
            }
            "field_1" -> {
                goods.field_1
            }
            "field_2" -> {
                goods.field_2
            }
            "field_3" -> {
                goods.field_3
            }
            "field_4" -> {
                goods.field_4
            }
            "field_5" -> {
                goods.field_5
            }
            "field_6" -> {
                goods.field_6
            }
            "goods_weight" -> {
                // A weight of "0" or an empty weight shows "--".
                if (goods.goods_weight.isNullOrEmpty() || goods.goods_weight == "0") "--" else goods.goods_weight
            }
            "conversion_number" -> {
                goods.unitConversionString
            }
            "base_units" -> {
                goods.base_units
            }
            "base_barcode" -> {
                goods.base_barcode
            }
            "category_name" -> {
                goods.goods_category_min_name
            }
            "options_name" -> {
                goods.options_name
            }
            else -> {
                null
            }
        }

        // For example, name "Brand" with an empty brand_name gives the label "Brand: ", the value
        // "--" and the column key.
        return ColumnFieldModel(
            "$name: ",
            if (keyDisplayValue.isNullOrEmpty()) "--" else keyDisplayValue,
            showKey
        )
    }

    /**
     * 获取字段配置列表（用于 loadColumns 的 Observable）
     */
    private fun fetchColumns(): Observable<List<TableColumn>> {
        return (
            ApiClient.warehouseApi.getInboundColumnConfig()
        ).convertOnMainThread()
    }

    /**
     * 加载字段配置（带缓存）
     */
    fun loadColumns(): Observable<List<TableColumn>> {
        return if (isCache()) {
            // Emits the held list at once, with no network call.
            Observable.just(columns!!)
        } else {
            // The list is cached before downstream receives it, so the timestamp is taken at the
            // moment of emission.
            fetchColumns().doOnNext { cacheColumns(it) }
        }
    }

    private fun cacheColumns(list: List<TableColumn>) {
        // Stores a copy, so later changes to the emitted list do not alter the cache.
        columns = list.toList()
        cacheTimeMillis = System.currentTimeMillis()
    }

    private fun isCache(): Boolean {
        // cacheTimeMillis stays 0 until loadColumns stores data, so a list set only through
        // setColumns never counts as fresh.
        return columns != null && (System.currentTimeMillis() - cacheTimeMillis) < CACHE_EXPIRE_MS
    }
}
