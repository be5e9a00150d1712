package rs.dhb.manager.placeod.model

import java.io.Serializable

/**
 * A goods in the valet-order cart (MHomeActivity.cartGoodsMap, keyed by goods_id) with the options
 * chosen of it. Read as Java fields; Serializable because the cart map is serialized to storage.
 */
class MCartOfflineGoodsModel : Serializable {
    /**
     * This is also the key of the goods in the cart map.
     */
    @JvmField
    var goods_id: String? = null

    @JvmField
    var goods_picture: String? = null

    /** Base units in one middle unit. */
    @JvmField
    var base2middle_unit_rate: String? = null

    /** Base units in one container unit. */
    @JvmField
    var conversion_number: String? = null

    @JvmField
    var min_order: String? = null

    /**
     * Never null. Add2SPCDialog clears and refills it, and a goods whose list ends empty is
     * removed from the cart.
     */
    @JvmField
    var optionsList: MutableList<MCartOfflineOptionsModel> = ArrayList()
}
