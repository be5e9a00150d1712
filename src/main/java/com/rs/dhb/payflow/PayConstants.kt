/*
 * Exposes the integers 1 and 2 as static getters for Java callers.
 */
package com.rs.dhb.payflow

import kotlin.jvm.JvmStatic

/**
 * 支付相关常量。
 */
object PayConstants {
    @JvmStatic
    val firstValue: Int = 1

    @JvmStatic
    val secondValue: Int = 2
}
