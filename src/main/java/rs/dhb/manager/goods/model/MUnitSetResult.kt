package rs.dhb.manager.goods.model

import java.io.Serializable

class MUnitSetResult {
    /**
     * Null when the response carries no data object.
     */
    var data: DataBean? = null

    /** Passed on to MOptionPriceSetActivity as the "unit_data" extra. */
    class DataBean : Serializable
}
