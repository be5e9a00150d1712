/*
 * Bundles an order, its goods lists, edit and approve flags and a customer into one serializable
 * value. Split name and type are read through from the order and are null when it is null.
 * Construction rewrites each goods item's unit name into the key of the matching unit field.
 */
package rs.dhb.manager.order.model

import com.rs.dhb.order.model.OrderDetailResult
import com.rs.dhb.order.model.ShipsContent
import java.io.Serializable
import rs.dhb.manager.home.model.CommonMCustom

data class MOrderEditBaseInfo @JvmOverloads constructor(
    @JvmField var order: MOrderDetailResult.MOrderDetailData?=null,
    @JvmField val goods: ShipsContent.ShipsContentData,
    @JvmField var isOrderEdit: Boolean = false,
    @JvmField var isOrderApprove: Boolean = false,
    @JvmField var mCustomer: CommonMCustom? =null,
) : Serializable {

    /**
     * 获取拆单名称
     */
    val splitName: String?
        get() = order?.split_type_name

    /**
     * 获取拆单类型
     */
    val splitType: String?
        get() = order?.split_type

    init {
        // This runs during construction, so both lists are already normalized before any caller
        // reads goods. The items are changed in place.
        goods.orderslist.let { normalizeOrderItemUnits(it) }
        goods.giftlist.let { normalizeOrderItemUnits(it) }
    }

    /**
     * 把 orders_units 中的单位名称换成对应的单位字段名（base_units / middle_units / container_units）
     */
    private fun normalizeOrderItemUnits(ordersList: List<OrderDetailResult.OrderList>) {
        for (item in ordersList) {
            // The first equal branch wins, so when base and middle units share a name the item
            // gets base_units. A name matching none of them is left unchanged.
            when (item.orders_units) {
                item.goods.base_units -> item.orders_units = "base_units"
                item.goods.middle_units -> item.orders_units = "middle_units"
                item.goods.container_units -> item.orders_units = "container_units"
            }
        }
    }

}
