package rs.dhb.manager.home.model

/**
 * The rules (controller/action pairs) the logged-in manager may use.
 */
class PrivilegesModelResult {
    /**
     * Null until a response fills it, so callers must treat a missing data block as no rules.
     */
    var data: PrivilegesData? = null

    class PrivilegesData {
        var rules: ArrayList<AllPermission>? = null
    }

    /**
     * One rule is a controller name paired with an action name; either may be null.
     */
    class AllPermission {
        var controller_name: String? = null
        var action_name: String? = null
    }

    class CommonButtonModel
}
