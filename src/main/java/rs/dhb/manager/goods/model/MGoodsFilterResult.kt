/*
 * Holds the choice lists for the filter drawer as parsed from the server. Every list may be null;
 * MGoodsFilterPresenter turns a null list or a missing data object into an empty one.
 */
package rs.dhb.manager.goods.model

/**
 * 在线下单商品筛选抽屉的可选项：品牌、商品标识、拆单类型、联营商（名称 / 值），以及分组的商品标签
 */
class MGoodsFilterResult {
    var data: Data? = null

    class Data {
        var brand_list: ArrayList<CommonKeyValueItem>? = null
        var goods_type_list: ArrayList<CommonKeyValueItem>? = null
        var split_type_list: ArrayList<CommonKeyValueItem>? = null
        var collaborator_list: ArrayList<CommonKeyValueItem>? = null
        var goods_tag_list: ArrayList<MCommonTagModel>? = null
    }
}
