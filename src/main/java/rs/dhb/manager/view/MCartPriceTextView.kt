/*
 * Text view whose price setter adds a yuan sign and shows 0 for null or empty input, e.g. "12.50"
 * shows as "¥12.50".
 */
package rs.dhb.manager.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 购物车行的价格，显示为 "¥价格"，价格为空时显示 "¥0"
 */
class MCartPriceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setText(price: String?) {
        super.setText("¥" + (if (price.isNullOrEmpty()) "0" else price))
    }
}
