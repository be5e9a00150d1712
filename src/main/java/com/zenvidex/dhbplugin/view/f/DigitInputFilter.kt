/*
 * Input filter that accepts an edit only when the whole field text after the edit would be one or
 * more ASCII digits.
 */
package com.zenvidex.dhbplugin.view.f

import android.text.InputFilter
import android.text.Spanned
import kotlin.text.Regex

class DigitInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?, // 即将输入的新字符
        start: Int,
        end: Int,
        dest: Spanned?,      // 现有内容（可能为 null）
        dstart: Int,         // 新字符插入或替换的起始位置
        dend: Int            // 新字符插入或替换的结束位置
    ): CharSequence? {
        if (source.isNullOrEmpty()) {
            // 如果是删除操作，直接允许
            return null
        }

        // 构建替换后的完整字符串（处理可能为 null 的 dest）
        val destPrefix = dest?.subSequence(0, dstart)?.toString() ?: ""
        val insertedText = source.subSequence(start, end).toString()
        val destSuffix = dest?.subSequence(dend, dest.length)?.toString() ?: ""
        val replacedText = destPrefix + insertedText + destSuffix

        // 检查是否为纯数字
        return if (replacedText.matches("^\\d+$".toRegex())) {
            null // 保留新字符
        } else {
            "" // 过滤新字符
        }
    }
}
