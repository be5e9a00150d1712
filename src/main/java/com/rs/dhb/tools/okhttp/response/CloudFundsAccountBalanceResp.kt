/*
 * Plain holder for the balance fields and a nested cloud account token; each field defaults to
 * null until set.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 云资金账户余额（CloudFundsApi.getAccountBalance）
 */
class CloudFundsAccountBalanceResp {
    var isPay: Boolean? = null
    var balance: String? = null
    var cash_recharge_url: String? = null
    var cloudAccount: CloudAccount? = null

    class CloudAccount {
        var alipay_cloud_cash_token: String? = null
    }
}
