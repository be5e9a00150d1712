package com.rs.dhb.goods.model

/**
 * Buyer goods list answer; GoodsResult2 is its data.
 */
class GoodsResult {
    /**
     * Declares no fields of its own.
     */
    class GoodsResult2
}
