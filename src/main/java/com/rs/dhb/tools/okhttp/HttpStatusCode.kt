/*
 * Pairs status codes with default messages; 1001 to 1003 are not HTTP statuses but codes
 * RxErrorHandler assigns to network, timeout and unknown failures.
 */
package com.rs.dhb.tools.okhttp

/**
 * HTTP 状态码枚举
 */
enum class HttpStatusCode(val code: Long, val defaultMsg: String) {
    SUCCESS(200, "请求成功"),
    UNAUTHORIZED(419, "未授权，请重新登录"),
    NOT_LOGIN(401, "未登录"),
    BAD_REQUEST(400, "请求错误，请检查输入"),
    NO_NETWORK(1001, "网络不可用"),
    TIMEOUT(1002, "请求超时"),
    UNKNOWN(1003, "未知错误");

    companion object {
        /**
         * Returns null for unlisted codes, such as 500.
         */
        fun fromCode(code: Long): HttpStatusCode? {
            return HttpStatusCode.values().find { it.code == code }
        }
    }
}
