package data.dhb.db

import app.goods.units.InboundConfirmHelper
import com.orm.SugarRecord
import com.orm.dsl.Column
import com.rs.dhb.tools.okhttp.response.GoodsUnit
import com.rs.dhb.tools.okhttp.response.InboundGoodsModel
import com.rs.dhb.tools.okhttp.response.SecondOption
import java.io.Serializable

/**
 * One goods / spec line of a cached inbound or outbound bill (table M_INBOUND_GOODS), scoped by
 * user_id and biz_type; full_id identifies the line. Quantities and prices are kept as text in the
 * chosen unit; warehousing_list_conversion_number converts that unit to base units. A single-spec
 * goods has no options_id.
 */
@com.orm.dsl.Table(name = "M_INBOUND_GOODS")
class InboundGoodsOption : SugarRecord(), Serializable {
    @field:Column(name = "user_id")
    var user_id: String? = null
    @field:Column(name = "biz_type")
    var biz_type: String? = null
    @field:Column(name = "full_id")
    var full_id: String? = null
    @field:Column(name = "goods_id")
    var goods_id: String? = null
    var goods_name: String? = null
    var options_id: String? = null
    var options_name: String? = null
    var warehousing_list_units: String? = null
    var warehousing_list_units_name: String? = null
    var warehousing_list_conversion_number: String? = null
    var warehousing_list_units_number: String? = null
    var warehousing_list_units_cost_price: String? = null
    var remark: String? = null

    /** Entered quantity in the chosen unit, 0.0 when empty or not a number. */
    val inboundNum: Double
        get() = warehousing_list_units_number?.toDoubleOrNull() ?: 0.0

    /** Entered quantity converted to base units. */
    val baseUnitNumber: Double
        get() = inboundNum * (warehousing_list_conversion_number?.toDoubleOrNull() ?: 1.0)

    /**
     * An empty options_id also counts as single-spec.
     */
    fun isSingleOption(): Boolean = options_id.isNullOrEmpty()

    /** Switches the line to [unit]: its type, name, conversion rate and purchase price. */
    fun fillUnit(unit: GoodsUnit) {
        warehousing_list_units = unit.units_type
        warehousing_list_units_name = unit.units_name
        // The rate comes straight from the unit. Quantity "3" at rate "12" gives 36.0 base units,
        // and a null rate counts as 1.0.
        warehousing_list_conversion_number = unit.rate_number
        warehousing_list_units_cost_price = unit.purchase_price
    }

    companion object {

        /**
         * All lines are built here, so user_id, biz_type and full_id are always set together.
         */
        private fun create(bizType: String, goodsId: String?, optionsId: String?): InboundGoodsOption =
            InboundGoodsOption().apply {
                user_id = InboundConfirmHelper.getCompanyAccountKey()
                biz_type = bizType
                goods_id = goodsId
                options_id = optionsId
                // Goods 105 with spec 7 gives "105_7". A single-spec goods gives "105_" with a
                // trailing underscore. A null goodsId gives "null_".
                full_id = goodsId + "_" + (optionsId ?: "")
                // Rate 1 means the quantity is in base units until fillUnit sets another unit.
                warehousing_list_conversion_number = "1"
            }

        /** A line for a single-spec goods, in the goods' first (base) unit. */
        fun newInstanceWithItem(bizType: String, goods: InboundGoodsModel): InboundGoodsOption =
            create(bizType, goods.goods_id, null).apply {
                goods_name = goods.goods_name
                // The base unit name is set first. fillUnit replaces it with the first unit's
                // name.
                warehousing_list_units_name = goods.base_units
                // With a null or empty unit_list, the rate stays "1" and there is no unit type or
                // price.
                goods.unit_list?.firstOrNull()?.let { fillUnit(it) }
            }

        /** A line for one second-level spec of a multi-spec goods, in base units. */
        fun newInstanceWithSecondOption(item: SecondOption, goodsName: String?, bizType: String): InboundGoodsOption =
            create(bizType, item.goods_id, item.options_id).apply {
                // fillUnit is not called here, so the line stays in base units at rate 1 with no
                // unit type or price.
                goods_name = goodsName
                options_name = item.options_name
            }
    }
}
