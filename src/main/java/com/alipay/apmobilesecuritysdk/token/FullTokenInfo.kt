package com.alipay.apmobilesecuritysdk.token

/**
 * All five token values, in the order TokenCache.snapshot() passes them.
 */
class FullTokenInfo(
    val apdid: String?,
    val apdidToken: String?,
    val clientData: String?,
    val deviceData: String?,
    val extraData: String?
)
