/*
 * Collects the payment channel code strings in one object. Values are compared as exact,
 * case-sensitive strings, and several differ from PayTypeNames only in case, e.g. "quick" here
 * versus "Quick" there.
 */
package com.rs.dhb.payflow

/**
 * 支付通道代码
 */
object PayChannelCodes {

    /**
     * 线下支付
     */
    const val OFFLINE = "offline"

    /**
     * 支付宝
     */
    const val ALIPAY_CODE = "alipay"

    /**
     * 储值卡支付
     */
    const val DEPOSIT_PAY = "depositpay"

    /**
     * 快捷支付
     */
    const val QUICK = "quick"

    /**
     * 微信支付
     */
    const val WX_PAY = "wxPay"

    /**
     * 货到付款
     */
    const val DELIVERY = "delivery"

    /**
     * Same string as PayTypeNames.ZHONGJIN.
     */
    const val ZHONGJIN = "Zhongjin"

    /**
     * 微信
     */
    const val WECHAT = "WECHAT"

    /**
     * 支付宝
     */
    const val ALIPAY_UPPER = "ALIPAY"

    /**
     * 支付宝 H5
     */
    const val ALIH5_PAY = "ALIH5PAY"

    const val MYBANK_CLOUD = "Mybank_Cloud"

    const val MSE = "Mse"

    const val HHT = "HHT"

    /**
     * 银联
     */
    const val UNION_PAY = "UNION_PAY"

}
