package com.rs.dhb.tools.okhttp.request

/**
 * Body of the supplier / collaborator / staff picker lists: page number and search keyword.
 */
class InboundFilterSomeoneReq(
    var page: Int = 1,
    var kw: String? = null
)
