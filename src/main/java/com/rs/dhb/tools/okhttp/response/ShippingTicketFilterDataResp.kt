/*
 * Holds the nullable filter lists for warehouses, logistics companies and client tag groups. Each
 * tag group nests its tags in child.
 */
package com.rs.dhb.tools.okhttp.response

/**
 * 发货单列表的筛选数据：仓库、物流公司、客户标签分组
 */
class ShippingTicketFilterDataResp {
    var stock: List<WarehouseFilterModel>? = null
    var logistics: List<DHBOptionModel>? = null
    var client_new_tag: List<ClientTagGroup>? = null

    class ClientTagGroup {
        var group_id: String? = null
        var group_name: String? = null
        /**
         * Defaults to an empty list rather than null, so a group's tags can be iterated directly.
         */
        var child: List<ClientTag> = emptyList()
    }

    class ClientTag {
        var tag_id: String? = null
        var tag_name: String? = null
    }
}
