package rs.dhb.manager.goods.model

/**
 * Multi-spec data of a goods: its specs, the value sets of each spec (keyed by multi_id) and the
 * spec combinations.
 */
class MMultiPriceResult {
    var data: MMultiData? = null

    class MMultiData {
        var multi_list: List<MMultiList>? = null
        var options_list: MutableList<MOptionsList>? = null
        /**
         * Keyed by multi_id; each value is that spec's list of values.
         */
        var multi_options_list: Map<String, List<MOptionsResult.MOptionsItem>>? = null
    }

    class MMultiList {
        /**
         * multi_id is the key into multi_options_list.
         */
        var multi_id: String? = null
        var multi_name: String? = null
    }

    /**
     * One spec combination; two-spec ids and names are joined with ",". is_set_type_price is "T"
     * once its prices are set.
     */
    class MOptionsList(
        var options_id: String? = null,
        var options_name: String? = null,
        var options_goods_num: String? = null,
        @get:JvmName("getIs_set_type_price")
        @set:JvmName("setIs_set_type_price")
        var is_set_type_price: String? = null
    )
}
