/*
 * Styles numeric text with absolute-size and colour spans, looking up dimens and colours through
 * the application instance. toSizeColorSpan splits the text at the first '.' and styles each part
 * with the list entries at the same index. toTextSizeSpan gives the whole text one size.
 */
package rs.dhb.manager.Utils.common

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.rs.dhb.base.app.DhbApplication

/**
 * 数字文字分段设置字号与颜色：整数部分用第 1 组，小数点及之后用第 2 组，
 * 例如 "12.50" -> "12" 大字号，".50" 小字号
 */
fun String?.toSizeColorSpan(textSizeList: List<Int>, textSizeColorList: List<Int>): CharSequence {
    val text = this ?: ""
    val span = SpannableString(text)
    val res = DhbApplication.instance.resources
    val dot = text.indexOf('.')
    // Only the first dot splits the text: "12.50" gives ranges 0..2 and 2..5, and "12" gives the
    // single range 0..2.
    val parts = if (dot < 0) listOf(0 to text.length) else listOf(0 to dot, dot to text.length)
    parts.forEachIndexed { index, (start, end) ->
        if (start >= end) return@forEachIndexed
        // A missing list entry leaves that part unstyled, so a size list with one entry sizes only
        // the integer part.
        textSizeList.getOrNull(index)?.let {
            span.setSpan(AbsoluteSizeSpan(res.getDimensionPixelSize(it)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textSizeColorList.getOrNull(index)?.let {
            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(DhbApplication.instance, it)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    return span
}

/**
 * 整段文字使用 textSizeRes 字号
 */
fun String?.toTextSizeSpan(textSizeRes: Int): CharSequence {
    val text = this ?: ""
    return SpannableString(text).apply {
        // The span covers the full length, which is zero characters for null or empty text.
        setSpan(
            AbsoluteSizeSpan(DhbApplication.instance.resources.getDimensionPixelSize(textSizeRes)),
            0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
