package rs.dhb.manager.placeod.model

/**
 * One entry of data.messages when a submit is refused for cart lines (custom_type
 * app_manager_submit_order); parsed with fastjson and handed to CartErrorHelper.
 */
class MCheckCartErrorModel {
    /**
     * Any of these stays null when the entry leaves its key out.
     */
    var goods_name: String? = null
    var options_name: String? = null
    var message: String? = null
}
