package rs.dhb.manager.placeod.model

import java.io.Serializable

/**
 * One chosen option (price_id) of a goods in the valet-order cart. units / zsUnit are
 * "base_units", "middle_units" or "container_units". A special price of -1 means none was entered,
 * so chosen_price applies.
 */
class MCartOfflineOptionsModel : Serializable {
    @JvmField
    var price_id: String? = null

    /** Ordered quantity, in units. */
    @JvmField
    var options_count: String? = null

    @JvmField
    var units: String? = null

    /** Gift quantity, in zsUnit. */
    @JvmField
    var zsNum: String? = null

    @JvmField
    var zsUnit: String? = null

    /**
     * Add2SPCDialog fills this from the option's whole_price, with units set to "base_units".
     */
    @JvmField
    var chosen_price: Double = 0.0

    /**
     * Compare with -1, not with 0: a special price of 0 is still an entered price.
     */
    @JvmField
    var specialPrice: Double = -1.0

    @JvmField
    var specialMiddlePrice: Double = -1.0

    @JvmField
    var specialBigPrice: Double = -1.0

    @JvmField
    var min_ok: String? = null

    @JvmField
    var available_ok: String? = null

    @JvmField
    var available_number: String? = null
}
