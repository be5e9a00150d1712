/*
 * Builds one user-facing error string from a throwable and an optional message, and logError shows
 * that string as a toast.
 */
package com.rs.dhb.tools.okhttp

import com.zenvidex.dhbplugin.util.ToastUtil

/**
 * 统一错误报告器
 */
object ErrorReporter {

    /**
     * 提示错误信息（异常 + 消息）
     * @param throwable 异常对象
     * @param msg 错误消息（可选）
     */
    @JvmStatic
    @JvmOverloads
    fun logError(throwable: Throwable?, msg: String? = null) {
        val errorMessage = buildErrorMessage(throwable, msg)
        ToastUtil.show(errorMessage)
    }

    /**
     * 构建错误消息
     */
    fun buildErrorMessage(throwable: Throwable?, msg: String? = null): String {
        throwable?.printStackTrace()

        val defaultMsg = when (throwable) {
            is ApiException -> throwable.msg ?: ""
            else -> ""
        }

        // An ApiException's non-empty msg wins, then msg, then the fixed fallback; e.g. an
        // IOException with msg null gives the fallback.
        return defaultMsg.ifEmpty { msg ?: "数据加载出错" }
    }
}
