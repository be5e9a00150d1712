/*
 * Creates a SpannableString whose whole text has one absolute size and one foreground colour. Both
 * are looked up from resources through the application instance, so callers don't need a Context.
 */
package rs.dhb.manager.Utils.span

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.rs.dhb.base.app.DhbApplication

/**
 * 整段文字统一字号与颜色的 SpannableString
 */
object SpanBuilder {

    /**
     * @param sizeDimenRes 字号 dimen 资源
     * @param colorRes 颜色资源
     */
    fun create(content: String?, sizeDimenRes: Int, colorRes: Int): SpannableString {
        // Null content becomes "", so both spans then cover zero characters.
        val text = content ?: ""
        val span = SpannableString(text)
        val context = DhbApplication.instance
        // The dimen is turned into pixels. EXCLUSIVE_EXCLUSIVE stops text added later at either
        // end from taking on the style.
        span.setSpan(
            AbsoluteSizeSpan(context.resources.getDimensionPixelSize(sizeDimenRes)),
            0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
            0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }
}
