/*
 * Gson model of the buyer system settings answer. data holds one APPConfigData, whose nested
 * objects follow the JSON sections such as order_set and company_feature. Property names follow
 * the JSON keys, so renaming one stops it from being filled unless a @SerializedName keeps the
 * key.
 */
package com.rs.dhb.config

import com.google.gson.annotations.SerializedName

/**
 * Buyer-side system settings (DingHuo/systemSet). Flags are "T"/"F" strings.
 */
class APPConfigResult {
    /**
     * Null when the answer carried no data object.
     */
    var data: APPConfigData? = null

    class APPConfigData {
        var company_id: String? = null
        var need_verificate: String? = null
        var goods_category_display_type: String? = null

        /**
         * The JSON key is_noread maps onto this Boolean, which differs from the "T"/"F" string
         * flags.
         */
        @SerializedName("is_noread")
        var isIs_noread: Boolean = false

        var order_set: APPOrderSet? = null
        var company_feature: CompanyFeature? = null
        var goods_set: APPGoodsSet? = null
        var inventory_set: APPInventorySet? = null
        var open_set: APPOpenSet? = null
        var im_set: IMSet? = null
        var app_set: AppSet? = null
        var client_rebate: ClientRebate? = null
    }

    class APPOrderSet {
        var plain_invoice: String? = null
        var added_tax_invoice: String? = null
        var partial_payment: String? = null
    }

    class CompanyFeature {
        var freight_name: String? = null
        var order_integral_pay: String? = null
        var order_rebate_pay: String? = null
        var enabled_client_invite_new_client_rebate: String? = null
        var client_subaccount_balancedeposit: String? = null
        /**
         * An Int, unlike the string flags around it. It stays 0 when the key is absent.
         */
        var order_sale_picture_limit: Int = 0
    }

    class APPGoodsSet {
        var goods_gross_profit_display: String? = null
        var small_units_price: String? = null
        var order_accuracy: String? = null
        var quantitative_accuracy: String? = null
        var price_accuracy: String? = null
    }

    /**
     * Has no properties, so any keys in this section are skipped by Gson.
     */
    class APPInventorySet

    class APPOpenSet {
        var forbidden_alter_receiving_address: String? = null
        var forbidden_alter_login_mobile: String? = null
    }

    class IMSet {
        /**
         * Pins the Java accessor names to getIs_open and setIs_open, so Java callers use those
         * names whatever Kotlin would otherwise derive.
         */
        @get:JvmName("getIs_open")
        @set:JvmName("setIs_open")
        var is_open: String? = null
    }

    class AppSet

    class ClientRebate {
        var finance_rebate_recharge: String? = null
    }
}
