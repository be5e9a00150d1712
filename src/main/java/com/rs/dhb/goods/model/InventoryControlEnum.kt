package com.rs.dhb.goods.model

/**
 * Values of inventory_control on an option: "N" when the company does not allow ordering below
 * zero stock ("Y" is written when it does).
 */
enum class InventoryControlEnum(val code: String) {
    /**
     * Compare against code, the raw string value, not the enum name.
     */
    DISALLOW_NEGATIVE("N")
}
