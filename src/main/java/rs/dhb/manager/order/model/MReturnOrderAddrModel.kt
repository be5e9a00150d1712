package rs.dhb.manager.order.model

import java.io.Serializable

/**
 * Where returned goods go; also comes back from the address picker as an Intent extra.
 */
class MReturnOrderAddrModel : Serializable {
    /**
     * The field names are the answer's keys. MReturnOrderAddrEditActivity stores them trimmed.
     */
    var returns_contact: String? = null
    var returns_phone: String? = null
    var returns_address: String? = null
}
