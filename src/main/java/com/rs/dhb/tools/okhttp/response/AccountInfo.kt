/*
 * Holds the current account's id, name and company id, plus rule entries whose values may be of
 * any type or null.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 当前登录账号信息（WorkbenchApi.getAccountInfo）；rule 的键为 "controller/action"
 */
class AccountInfo {
    var accounts_id: String? = null
    var accounts_name: String? = null
    var company_id: String? = null
    var rule: Map<String, Any?>? = null
}
