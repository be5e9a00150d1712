/*
 * Maps each server key to a base URL for each environment and looks up entries in that table. The
 * dhb_domain_anchor header values in the API interfaces, such as bff-order or dhbsrv-print, are
 * all keys here. resolveUrl is the single lookup and fails on any missing key or environment.
 * getApiUrl builds on it for the dhb168-api entry.
 */
package com.rs.dhb.tools.okhttp.domain

import kotlin.jvm.JvmStatic

object DomainConfig {
    @JvmStatic
    val domainMap: Map<String, Map<ENV, String>> =
        mapOf(
            "dhb168-passport" to mapOf(
                ENV.test to "http://passport.vendor-test.example",
                ENV.demo to "https://ypassport.vendor.example",
                ENV.online to "https://passport.vendor.example",
                ENV.gray to "https://passport.vendor.example",
            ),
            "dhb168-api" to mapOf(
                ENV.test to "http://api.vendor-test.example",
                ENV.demo to "https://yapi.vendor.example",
                ENV.online to "https://api.vendor.example",
                ENV.gray to "https://api.vendor.example",
            ),
            "dhbfront-mobile" to mapOf(
                ENV.test to "http://mobile.vendor-test.example",
                ENV.demo to "https://ymobile.vendor.example",
                ENV.online to "https://mobile.vendor.example",
                ENV.gray to "https://mobile.vendor.example",
            ),
            "dhbfront-manager-mobile" to mapOf(
                ENV.test to "http://mm.vendor-test.example",
                ENV.demo to "https://ymm.vendor.example",
                ENV.online to "https://mm.vendor.example",
                ENV.gray to "https://gmm.vendor.example",
            ),
            "dhbfront-mobile-pay" to mapOf(
                ENV.test to "http://cash.vendor-test.example",
                ENV.demo to "https://ycash.vendor.example",
                ENV.online to "https://cash.vendor.example",
                ENV.gray to "https://cash.vendor.example",
            ),
            "deprecated_domain_store" to mapOf(
                ENV.test to "http://store.vendor-test.example",
                ENV.demo to "https://ystore.vendor.example",
                ENV.online to "https://store.vendor.example",
                ENV.gray to "https://store.vendor.example",
            ),
            "bff-warehouse" to mapOf(
                ENV.test to "http://bff-warehouse.vendor-test.example",
                ENV.demo to "https://ybff-warehouse.vendor.example",
                ENV.online to "https://bff-warehouse.vendor.example",
                ENV.gray to "https://bff-warehouse.vendor.example",
            ),
            "bff-user" to mapOf(
                ENV.test to "http://bff-user.vendor-test.example",
                ENV.demo to "https://ybff-user.vendor.example",
                ENV.online to "https://bff-user.vendor.example",
                ENV.gray to "https://bff-user.vendor.example",
            ),
            "bff-payment" to mapOf(
                ENV.test to "http://bff-payment.vendor-test.example",
                ENV.demo to "https://ybff-payment.vendor.example",
                ENV.online to "https://bff-payment.vendor.example",
                ENV.gray to "https://bff-payment.vendor.example",
            ),
            "dhbsrv-print" to mapOf(
                ENV.test to "http://dhbsrv-print.vendor-test.example",
                ENV.demo to "https://ydhbsrv-print.vendor.example",
                ENV.online to "https://dhbsrv-print.vendor.example",
                ENV.gray to "https://dhbsrv-print.vendor.example",
            ),
            "bff-order" to mapOf(
                ENV.test to "http://bff-order.vendor-test.example",
                ENV.demo to "https://ybff-order.vendor.example",
                ENV.online to "https://bff-order.vendor.example",
                ENV.gray to "https://bff-order.vendor.example",
            ),
        )

    @JvmStatic
    fun getApiUrl(env: ENV): String {
        return resolveUrl("dhb168-api", env) + "/api.php"
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun resolveUrl(serverKey: String, env: ENV): String {
        // The ?. handles an unknown serverKey and the elvis handles a known key that has no entry
        // for env, so both cases throw with the same message and the method never returns null.
        return domainMap[serverKey]?.get(env) ?: throw IllegalArgumentException("Invalid server key or environment")
    }
}
