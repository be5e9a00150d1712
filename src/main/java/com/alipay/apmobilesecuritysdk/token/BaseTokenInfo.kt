package com.alipay.apmobilesecuritysdk.token

/**
 * Token values that TokenCache.setBaseInfo copies: apdid, apdidToken and clientData.
 */
class BaseTokenInfo(
    val apdid: String?,
    val apdidToken: String?,
    val clientData: String?
)
