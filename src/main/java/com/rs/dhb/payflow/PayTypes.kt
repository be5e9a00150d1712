/*
 * String identifiers for payment types. Values mix case, such as Alipay and zhongjin_alipay, so
 * comparisons must use them exactly as written.
 */
package com.rs.dhb.payflow

/** 支付类型标识。 */
object PayTypes {
    const val QUICK = "Quick"

    const val ALIPAY = "Alipay"
    const val ZHONGJIN_MICRO = "zhongjin_micro"

    const val ZHONGJIN_ALIPAY = "zhongjin_alipay"

    const val TPPAY_MINIAPP_URL = "TPPAY_MINIAPP_URL"

    const val MICRO_SHARE_PAY = "Micro_Share_Pay"
    const val MICRO = "Micro"
    const val WEIXIN = "Weixin"
    const val OFFLINE = "Offline"
    const val DEPOSIT = "Deposit"
    const val MSE = "Mse"
    const val BAITIAO = "Baitiao"
}
