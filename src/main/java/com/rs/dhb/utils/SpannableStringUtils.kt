/*
 * Builds a category path string in which the last level has a different color from the levels
 * before it.
 */
package com.rs.dhb.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.rs.dhb.R
import com.rs.dhb.base.app.DhbApplication

/**
 * 分类路径文字：各级用 " > " 连接，前面的层级为深灰色，最后一级为蓝色，
 * 例如 ["服装", "上衣"] -> "服装 > 上衣"
 */
class SpannableStringUtils {

    fun getSpannableString(context: Context?, titles: List<String>?): SpannableString {
        // A null context falls back to the application, and a null list counts as empty, giving an
        // empty string with no color.
        val ctx = context ?: DhbApplication.instance
        val list = titles ?: emptyList()
        val text = list.joinToString(SEPARATOR)
        val span = SpannableString(text)
        if (list.isEmpty()) return span
        // Example: ["服装", "上衣"] gives length 7 and lastStart 5, so positions 0–5 are grey and 5–7
        // are blue. With one level, lastStart is 0 and only the blue span is set.
        val lastStart = text.length - list.last().length
        if (lastStart > 0) {
            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.color_333333)),
                0, lastStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.common_m_default_blue)),
            lastStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    private companion object {
        const val SEPARATOR = " > "
    }
}
