/*
 * Process-wide holder for the logged-in account info and permission list; fields start as null and
 * empty and are exposed as statics for Java callers.
 */
package app.session

import com.rs.dhb.tools.okhttp.response.AccountInfo
import rs.dhb.manager.home.model.PrivilegesModelResult

/**
 * 登录账号信息与权限列表。
 */
object SessionState {
    @JvmStatic
    var accountInfo: AccountInfo? = null
    @JvmStatic
    var allPermissions: List<PrivilegesModelResult.AllPermission> = emptyList()
}
