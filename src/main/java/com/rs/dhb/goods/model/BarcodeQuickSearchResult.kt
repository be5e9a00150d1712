package com.rs.dhb.goods.model

/**
 * Answer of DingHuo/barcodeQuickSearch: the goods matching a barcode, or one multi-option goods.
 */
class BarcodeQuickSearchResult {
    @JvmField
    var data: BarcodeData? = null

    class BarcodeData {
        @JvmField
        var count: String? = null

        @JvmField
        var list: MutableList<GoodsItem>? = null

        /**
         * Set when the barcode matched one multi-option goods instead of a list.
         */
        @JvmField
        var multi: NOptionsResult.NOptionsData? = null
    }
}
