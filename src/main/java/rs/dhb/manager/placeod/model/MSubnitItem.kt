package rs.dhb.manager.placeod.model

/**
 * The form of a valet order submit (consignee, delivery, invoice, remarks), built from the page
 * before the request parameters are filled.
 */
class MSubnitItem {
    /**
     * Every field is a nullable String, amounts and ids included. Each starts null and stays null
     * until the page sets it; nothing here checks or converts the values.
     */
    var consignee: String? = null
    var consignee_contact: String? = null
    var consignee_phone: String? = null
    var consignee_address: String? = null
    var city_id: String? = null
    var address_id: String? = null
    var remark: String? = null
    var delivery_date: String? = null
    var ships_type: String? = null
    var distribution_mode_id: String? = null
    var invoice_type: String? = null
    var invoice_title: String? = null
    var invoice_content: String? = null
    var invoice_email: String? = null
    var bank: String? = null
    var bank_account: String? = null
    var account_name: String? = null
    var taxpayer_number: String? = null
    var register_address: String? = null
    var register_tel: String? = null
    var sendFee: String? = null
    var innerCommun: String? = null
}
