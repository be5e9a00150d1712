package com.zenvidex.dhbplugin.h

/**
 * 货币符号常量
 */
object CurrencyConstants {
    /** 货币符号 ¥ */
    const val YEN_SYMBOL = "¥"
}
