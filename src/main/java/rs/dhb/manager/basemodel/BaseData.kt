package rs.dhb.manager.basemodel

/**
 * Paging fields shared by the list answers; MStandardFlowRefershActivity reads them.
 */
open class BaseData {
    /**
     * Both are null when the answer leaves them out.
     */
    var hasNextPage: Int? = null
    var lastPageId: Int? = null
}
