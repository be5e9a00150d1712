package com.rs.dhb.tools.okhttp.request

/**
 * Body of CloudFundsApi.getAlipayPayUrl. No caller builds it or reads a field of it.
 */
class AlipayURLRequest
