package com.rs.dhb.goods.model

/**
 * Values of translation (order restriction) on goods: "2" presale.
 */
enum class TranslationEnum(val code: String) {
    /**
     * Compare against code, the raw string value, not the enum name.
     */
    PRESALE("2")
}
