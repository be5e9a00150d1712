/*
 * Answers permission questions for the manager app from session and system-info state. hasRule
 * reads SessionState.accountInfo's rule entries under a "controller/action" key, and hasPermission
 * scans a privilege list. The can* helpers are fixed hasRule lookups. Each check returns false on
 * empty names or missing data.
 */
package rs.dhb.manager.Utils

import app.session.SessionState
import rs.dhb.manager.home.activity.MHomeActivity
import rs.dhb.manager.home.model.ManagerSystemInfoResult
import rs.dhb.manager.home.model.PrivilegesModelResult

object PermissionUtils {

    @JvmStatic
    fun isAppManagerNotShow(): Boolean {
        try {
            val managerSystemInfo: ManagerSystemInfoResult.ManagerSystemInfo? =
                MHomeActivity.managerSystemInfo
            // True only when the setting is exactly the empty string; null system info, a null
            // setting or any other text gives false.
            if (managerSystemInfo != null) {
                val app_manager_not_show_statement: String? =
                    managerSystemInfo.app_manager_not_show_statement
                if ("" == app_manager_not_show_statement) {

                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    @JvmStatic
    fun hasRule(controller: String, action: String): Boolean {
        if (  controller.isEmpty() ||  action.isEmpty()) {
            return false
        } else {
            val temp = SessionState.accountInfo?.rule ?: return false
            // A rule counts as granted only when its stored value is the empty string; an absent
            // key reads as null and gives false.
            return temp?.get(controller + "/" + action) == ""
        }

    }
    /**
     * The list defaults to SessionState.allPermissions at each call, and the first entry matching
     * both names grants access; action comes before controller here, the reverse of hasRule.
     */
    @JvmStatic
    fun hasPermission(
        list: List<PrivilegesModelResult.AllPermission>? =
            SessionState.allPermissions, action: String, controller: String
    ): Boolean {

        if (action.isEmpty() || controller.isEmpty()) {
            return false
        }
        if (list != null) {

            for (allPermission in list) {
                if (allPermission.action_name == action && allPermission.controller_name == controller) {
                    return true
                }
            }

        }

        return false
    }
    @JvmStatic
    fun canReorderButton(): Boolean {
        return hasRule("OrderManager", "reOrderButton")
    }
    /**
     * The controller part may itself contain a slash, so this looks up
     * "outstock/detail/confirmOutStock".
     */
    fun canConfirmOutStock(): Boolean {
        return hasRule("outstock/detail", "confirmOutStock")
    }

    fun canEditOrderGoods(): Boolean {
        return hasRule("managerOrder","detail/editOrderGoods")
    }
    fun canOrderAudit():Boolean{
        return hasRule("MobileManager/OrderManager","OrderAudit")
    }
    fun canPriceAudit():Boolean{
        return hasRule("order","priceAudit")
    }
    fun canConfirmReceipt():Boolean{
        return hasRule("outstock/record","confirmReceipt")
    }
    fun canConfirmShipments():Boolean{
        return hasRule("outstock/record","confirmShipments")
    }
    fun canPrintTemplate():Boolean{
        return hasRule("config","printTemplate")
    }
    fun canCostpriceAmount():Boolean{

        return hasRule("Costprice","canCostpriceAmount")
    }
}
