package rs.dhb.manager.home.model

import java.io.Serializable

/**
 * Sent with the "broadcast_action_jump_manager_pay_page_by_client" broadcast.
 */
class JumpMPayMethodChoiseActivityByClientEvent : Serializable {
    /**
     * Reads 0 when the sender does not set it.
     */
    var type: Int = 0
}
