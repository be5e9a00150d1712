/*
 * Passes every request on unchanged and logs the status, method and path of non-2xx responses. It
 * returns the response untouched, so later error handling still sees it.
 */
package com.rs.dhb.tools.okhttp.interceptor

import com.orhanobut.logger.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 记录失败的 HTTP 响应；响应本身原样交给 Retrofit（由 RxErrorHandler 统一处理）
 */
object ErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (!response.isSuccessful) {
            Logger.e("HTTP ${response.code} ${request.method} ${request.url.encodedPath}")
        }
        return response
    }
}
