package com.rs.dhb.tools.okhttp.request

/**
 * Body of PrintApi.executeGraphql: the query or mutation text and its variables.
 */
class GraphqlRequest(
    var query: String? = null,
    var variables: Map<String, Any?>? = null
)
