package rs.dhb.manager.placeod.model

import com.rs.dhb.goods.model.NOptionsResult

/**
 * Options of one goods for the valet-order add dialog; data has the shape of the client option
 * answer (first/second options and goods_order).
 */
class MOptionsResult {
    /**
     * Null when the answer has no data; MODGoodsDetailActivity checks this before use.
     */
    var data: NOptionsResult.NOptionsData? = null
}
