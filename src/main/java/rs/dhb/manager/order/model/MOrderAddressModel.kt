/*
 * Four nullable consignee strings, Serializable so an edited address can travel in an Intent or
 * Bundle.
 */
package rs.dhb.manager.order.model

import java.io.Serializable

/**
 * An order's consignee after editing.
 */
class MOrderAddressModel : Serializable {
    var consignee: String? = null
    var consignee_contact: String? = null
    var consignee_phone: String? = null
    var consignee_address: String? = null
}
