/*
 * Rewrites each outgoing request. Configured headers are set and replace any same-named ones, and
 * an anchor header, when present, redirects the call to a configured host before it proceeds.
 */
package com.rs.dhb.tools.okhttp.interceptor

import com.rs.dhb.tools.okhttp.domain.DomainKeys
import com.rs.dhb.tools.okhttp.domain.DomainManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 给每个请求加上 headers 中的请求头；带 dhb_domain_anchor 头的请求改发到该 Key 对应的服务地址
 * （DomainManager 当前配置），锚点头本身不发出
 */
class HeaderInterceptor private constructor(val headers: MutableMap<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        for ((name, value) in headers) {
            builder.header(name, value)
        }
        val anchor = request.header(DomainKeys.DOMAIN_ANCHOR_KEY)
        if (anchor != null) {
            builder.removeHeader(DomainKeys.DOMAIN_ANCHOR_KEY)
            val host = DomainManager.hosts2?.get(anchor)
            // With no host for the key, or an empty one, the request keeps its URL, but the anchor
            // header is still dropped.
            if (!host.isNullOrEmpty()) {
                val base = host.toHttpUrl()
                // Only scheme, host and port change, so a request for path /api?x=1 keeps that
                // path and query on the new host.
                val url = request.url.newBuilder()
                    .scheme(base.scheme)
                    .host(base.host)
                    .port(base.port)
                    .build()
                builder.url(url)
            }
        }
        return chain.proceed(builder.build())
    }

    class Builder {
        private val headers = LinkedHashMap<String, String>()

        fun addHeader(name: String, value: String): Builder {
            headers[name] = value
            return this
        }

        /**
         * The interceptor keeps this same map, so a later addHeader on the builder also reaches
         * it.
         */
        fun build(): HeaderInterceptor = HeaderInterceptor(headers)
    }
}
