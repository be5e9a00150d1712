/*
 * Offline data for debug runs. The getter builds a new checkout model on every read, so a caller
 * can change one copy without affecting later reads.
 */
package com.rs.dhb.config

import rs.dhb.manager.order.model.MOnlineChekOutModel

/**
 * 调试开关（com.orhanobut.logger.d.c）打开时使用的本地数据，不请求服务端
 */
object TestHelper {

    /** 结算结果：各项金额为 0 */
    val testCheckOutModel: MOnlineChekOutModel
        get() = MOnlineChekOutModel().apply {
            data = MOnlineChekOutModel.Data().apply {
                total_price = "0"
                total_invoice_price = "0"
                total_freight_money = "0"
            }
        }
}
