/*
 * Collects the payment type name strings in one object, mostly capitalised or upper-snake.
 * ZHONGJIN, MYBANK_CLOUD, MSE and HHT hold the same strings as in PayChannelCodes. QUICK, OFFLINE
 * and DELIVERY differ from their PayChannelCodes counterparts only in letter case. A value from
 * one object therefore equals one from the other only where both strings are identical.
 */
package com.rs.dhb.payflow

/**
 * 支付方式名称
 */
object PayTypeNames {

    /**
     * 快捷支付
     */
    const val QUICK = "Quick"

    const val ZHONGJIN = "Zhongjin"

    const val ZHONGJIN_ALIPAY_H5 = "Zhongjin_Alipay_H5"

    /**
     * 支付宝
     */
    const val ALIPAY = "Alipay"

    const val ZHONGJIN_MICRO = "Zhongjin_Micro"

    const val ZHONGJIN_ALIPAY = "Zhongjin_Alipay"

    const val ZHONGJIN_MICRO_OTHER = "Zhongjin_Micro_Other"

    const val MICRO = "Micro"

    /**
     * 货到付款
     */
    const val DELIVERY = "Delivery"

    const val QUICK_MICRO = "Quick_Micro"

    /**
     * 线下支付
     */
    const val OFFLINE = "Offline"

    /**
     * 储值卡支付
     */
    const val DEPOSIT = "Deposit"

    /**
     * 网商银行
     */
    const val MYBANK = "MyBank"

    const val ZHONGJIN_MICRO_MINI_PROGRAM = "Zhongjin_Micro_Mini_Program"

    const val ZHONGJIN_ACCOUNT_BANK_TRANSFER = "Zhongjin_Account_Bank_Transfer"

    const val MYBANK_CLOUD = "Mybank_Cloud"

    const val MSE = "Mse"

    /**
     * 白条
     */
    const val BAITIAO = "Baitiao"

    const val HHT = "HHT"

    const val ALIPAY_TRANSFER = "Alipay_Transfer"

    /**
     * 微信B2B直连
     */
    const val WECHAT_B2B_DIRECT = "WECHAT_B2B_DIRECT"

    const val YW_PAY = "YW_PAY"

    /**
     * A separate value from MYBANK ("MyBank"), and neither string matches the other.
     */
    const val MYBANK_BALANCE = "MYBANK_BALANCE"

    const val TPPAY_MINI_PAY_WECHAT = "TPPAY_MINI_PAY_WECHAT"

    const val TPPAY_MINI_PAY_ALIPAY = "TPPAY_MINI_PAY_ALIPAY"

}
