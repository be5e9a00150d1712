/*
 * Turns a goods item that carries buy_* fields into the display and edit fields of GoodsItem,
 * working in place on each item. converteGoodsItem copies buy units and price onto units and
 * whole_price, and puts each spec's buy price into units_list. It then sends the quantity to the
 * gift fields or to number, and seeds the edited price for the current unit. The promotion getters
 * replace null with "0" or "".
 */
package rs.dhb.manager.goods.model

import com.rs.dhb.goods.model.GoodsItem

open class MGoodsItem : GoodsItem() {

    private var buy_quantity:String? = null
    private var change_price: String? = null
    private var is_change_price: Boolean = false

    override fun getPromotionId(): String? =
        if (promotion_id == null) "0" else promotion_id

    override fun getPromotionType(): String? =
        if (promotion_type == null) "" else promotion_type

    fun getViewShowQ(): String? = getQ(number)

    companion object {
        // Order matters: units is overwritten with buy_units first, so the change-price branch
        // below matches the buy unit. For example, buy_units "middle_units" with change_price
        // "12.5" sets updateMiddlePrice to "12.5". A unit outside the three names leaves every
        // update price untouched.
        fun converteGoodsItem(item: MGoodsItem) {

            if (item.buy_units != null)
                item.units = item.buy_units

            if (item.buy_price != null)
                item.whole_price = item.buy_price

            //1.有多规格的商品先赋值
            item.buy_units_list?.apply {
                forEach {
                    // This assignment has no null check, so a spec without a buy_price ends with a
                    // null whole_price.
                    it.whole_price = it.buy_price
                }
                item.units_list = this
            }

            if (item.buy_quantity != null) {
                // A gift takes the quantity, buy_units and remark into its gift fields and leaves
                // number unchanged.
                if (item.isIs_gift) { //赠品
                    item.giftNumber = item.buy_quantity
                    item.giftUnits = item.buy_units
                    item.giftRemark = item.remark
                } else {
                    item.number = item.buy_quantity
                }
            }

            //修改价格时的初始值
            if (item.is_change_price) {
                when (item.units) {
                    "base_units" -> item.updateBasePrice = item.change_price
                    "middle_units" -> item.updateMiddlePrice = item.change_price
                    "container_units" -> item.updateContainerPrice = item.change_price
                }
            }
        }

        // A null list does nothing; each item is changed in place.
        fun converteGoodsItems(items: ArrayList<out MGoodsItem>?) {
            items?.forEach {
                converteGoodsItem(it)
            }
        }
    }
}
