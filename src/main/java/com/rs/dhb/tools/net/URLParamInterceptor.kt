/*
 * Adds the c and a query parameters to /api.php requests, taking them from the request body when
 * the URL lacks them, while other requests keep their URL. requestBodyMap turns the body into a
 * key-value map, and a failure there leaves the URL unchanged.
 */
package com.rs.dhb.tools.net

import java.net.URLDecoder

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

object URLParamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body
        var url = request.url
        if (url.encodedPath == "/api.php") {
            val params: Map<String, String>? = try {
                requestBodyMap(requestBody)
            } catch (e: Exception) {
                null
            }
            //本次请求去动态补充url上面的参数
            val newUrlBuilder = url.newBuilder()
            if (!params.isNullOrEmpty()) {
                // A value already in the URL wins: ?c=x with body c=y keeps c=x.
                if (url.queryParameter("c") == null && params["c"] != null) {
                    newUrlBuilder.addEncodedQueryParameter("c", params["c"])
                }
                if (url.queryParameter("a") == null && params["a"] != null) {
                    newUrlBuilder.addEncodedQueryParameter("a", params["a"])
                }
            }
            url = newUrlBuilder.build()
        }

        val newRequest = request.newBuilder().url(url).build()
        return chain.proceed(newRequest)
    }

    private fun requestBodyMap(body: RequestBody?): Map<String, String> {
        if (body == null) return HashMap<String, String>()
        val buffer = Buffer()
        body.writeTo(buffer)
        // E.g. "a=list&c=goods&flag" gives {a=list, c=goods}: pieces without exactly one = are
        // dropped, and a repeated key keeps its last value.
        return buffer.readUtf8().split("&").map { it.split("=") }
            .filter { it.size == 2 }
            .associate { Pair(it[0], URLDecoder.decode(it[1])) }
    }

}
