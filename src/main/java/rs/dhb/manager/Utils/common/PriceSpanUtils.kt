/*
 * Builds a price label by putting the currency symbol constant in front of the amount and giving
 * the whole string one size and one colour through SpanBuilder.
 */
package rs.dhb.manager.Utils.common

import android.text.SpannableString
import com.zenvidex.dhbplugin.h.CurrencyConstants
import rs.dhb.manager.Utils.span.SpanBuilder

/**
 * 金额文字：货币符号加金额，整段用给定字号与颜色
 */
object PriceSpanUtils {

    /**
     * A null price gives just the symbol.
     */
    fun formatPriceSpan(price: String?, sizeDimenRes: Int, colorRes: Int): SpannableString =
        SpanBuilder.create(CurrencyConstants.YEN_SYMBOL + price.orEmpty(), sizeDimenRes, colorRes)
}
