/*
 * String keys naming each host entry; DomainManager reads the API, mobile and deprecated store
 * addresses from the hosts map by these keys.
 */
package com.rs.dhb.tools.okhttp.domain

/**
 * 域名Key值
 */
object DomainKeys {
    const val DOMAIN_ANCHOR_KEY = "dhb_domain_anchor"

    const val PASSPORT_HOST_KEY = "dhb168-passport"

    const val API_HOST_KEY = "dhb168-api"

    const val MOBILE_HOST_KEY = "dhbfront-mobile"

    const val MANAGER_HOST_KEY = "dhbfront-manager-mobile"

    const val MOBILE_PAY_HOST_KEY = "dhbfront-mobile-pay"

    /**
     * Its host value becomes C.WeChatPayUrl in DomainManager.
     */
    const val DEPRECATED_STORE_HOST_KEY = "deprecated_domain_store"

    const val WAREHOUSE_HOST_KEY = "bff-warehouse"

    const val USER_HOST_KEY = "bff-user"

    const val PAYMENT_HOST_KEY = "bff-payment"

    const val ORDER_HOST_KEY = "bff-order"

    const val PRINT_HOST_KEY = "dhbsrv-print"
}
