package com.rs.dhb.tools.okhttp.request

/**
 * Body of WarehouseApi.listInboundGoods: paging, keyword, category, the bill's warehouse and
 * collaborator, the brand filter (comma-joined ids) and the business type (inbound / outbound).
 */
data class InboundGoodsRequest(
    var page: Int = 1,
    var kw: String? = null,
    var category_id: String? = null,
    var stock_id: String? = null,
    var collaborator_id: String? = null,
    var collaborator_id_name: String? = null,
    var brand_id: String? = null,
    var brand_name: String? = null,
    var biz_type: String? = null
) {

    /**
     * Changes only biz_type; paging and the filters stay as they are.
     */
    fun updateWithBizType(bizType: String) {
        biz_type = bizType
    }

    /**
     * Takes the filters chosen on a copy of this request; paging restarts at the first page.
     */
    fun updateFilter(other: InboundGoodsRequest) {
        // Goes back to page 1, so the new filters are not first applied from a later page.
        page = 1
        kw = other.kw
        category_id = other.category_id
        stock_id = other.stock_id
        collaborator_id = other.collaborator_id
        collaborator_id_name = other.collaborator_id_name
        brand_id = other.brand_id
        brand_name = other.brand_name
        biz_type = other.biz_type
    }
}
