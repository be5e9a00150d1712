package com.rs.dhb.goods.model

/**
 * Buyer goods filter answer; ScreeningData is its data.
 */
class ScreeningItemResult {
    /**
     * Declares no fields of its own.
     */
    class ScreeningData
}
