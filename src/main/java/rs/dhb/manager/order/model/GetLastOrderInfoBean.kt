/*
 * Holds a parsed last-order answer: data carries the address plus distrib_mode and
 * distribution_mode_id. Every field is nullable, so data or address may be null and readers must
 * check each level.
 */
package rs.dhb.manager.order.model

/**
 * Address and delivery method of a client's last order (SynManager getLastOrderInfo).
 */
class GetLastOrderInfoBean {
    var data: Data? = null

    class Data {
        var address: ServerRetAddress? = null
        var distrib_mode: String? = null
        var distribution_mode_id: String? = null
    }

    class ServerRetAddress {
        var address_id: String? = null
        var city_id: String? = null
        var city_name: String? = null
        var consignee: String? = null
        var consignee_contact: String? = null
        var consignee_phone: String? = null
        var consignee_address: String? = null
    }
}
