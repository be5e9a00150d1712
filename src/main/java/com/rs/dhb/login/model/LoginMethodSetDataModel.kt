package com.rs.dhb.login.model

/**
 * Login method settings stored under P_WX_LOGIN_AURGIRUTY; flags are "T"/"F" (is_open_safe_login
 * "true"/"false").
 */
class LoginMethodSetDataModel {
    var forbidden_unbind_wechat: String? = null
    var forbidden_login_with_account_password: String? = null

    /**
     * The annotations fix the Java accessor names to getIs_open_safe_login and
     * setIs_open_safe_login.
     */
    @get:JvmName("getIs_open_safe_login")
    @set:JvmName("setIs_open_safe_login")
    var is_open_safe_login: String? = null
}
