package rs.dhb.manager.goods.model

/**
 * A titled group of tags for MCommonGridTagFilterView.
 */
class MCommonTagModel {
    var title: String? = null
    var id: String? = null
    /**
     * Starts as an empty list rather than null.
     */
    var list: ArrayList<CommonKeyValueItem> = ArrayList()
}
