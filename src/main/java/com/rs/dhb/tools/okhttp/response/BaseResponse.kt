package com.rs.dhb.tools.okhttp.response

/**
 * 接口统一返回体：code 为 200 表示成功，data 为业务数据
 */
class BaseResponse<T>(
    val code: Long? = null,
    val message: String? = null,
    val data: T? = null
)
