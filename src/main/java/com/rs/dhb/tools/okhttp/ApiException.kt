package com.rs.dhb.tools.okhttp

/**
 * 接口错误：HTTP 状态码或业务 code，以及给用户看的消息
 */
class ApiException(val code: Long, val msg: String?) : RuntimeException(msg)
