package com.rs.dhb.tools.okhttp.response

/**
 * 分页列表：页码、每页条数、总数、是否已是最后一页和本页数据
 */
data class PageModel<T>(
    var page: Int? = null,
    var pageSize: Int? = null,
    var count: Int? = null,
    var isLastPage: Boolean? = null,
    var list: List<T>? = null
)
