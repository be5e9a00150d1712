package com.rs.dhb.tools.okhttp.request

/**
 * Body of CloudFundsApi.getAlipayPayUrl: the trade whose pay link is asked for.
 */
class AlipayURLRequest(val trans_id: String?, val pay_sn: String?)
