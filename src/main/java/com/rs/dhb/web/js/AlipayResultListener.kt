package com.rs.dhb.web.js

/**
 * 支付宝支付结果回调；resultStatus 为支付宝的结果码（9000 成功，6001 用户取消，4000 失败）
 */
fun interface AlipayResultListener {
    fun onAlipayResult(resultStatus: String, memo: String?)
}
