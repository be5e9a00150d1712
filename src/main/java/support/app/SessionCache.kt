/*
 * Clears AppConfig's login and user data, and separately resets its isValetOrder flag to false.
 */
package support.app

import com.rs.dhb.base.app.AppConfig

/**
 * 内存中的登录数据与下单数据
 */
object SessionCache {

    @JvmStatic
    fun clearLoginData() {
        AppConfig.loginData = null
        AppConfig.userData = null
    }

    @JvmStatic
    fun clearOrderData() {
        AppConfig.isValetOrder = false
    }
}
