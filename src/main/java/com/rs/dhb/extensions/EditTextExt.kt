package com.rs.dhb.extensions

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText

/**
 * 数字输入限制：整数部分最多 maxIntegerDigits 位；allowDecimal 为 true 且 decimalDigits > 0 时
 * 允许一个小数点和最多 decimalDigits 位小数，否则只能输入整数。
 * 例如 (true, 6, 2)：可输入 "123456.78"，不能输入 "1234567" 或 "1.234"
 */
fun EditText.setNumberInputFilter(allowDecimal: Boolean, maxIntegerDigits: Int, decimalDigits: Int) {
    val pattern = if (allowDecimal && decimalDigits > 0) {
        Regex("^\\d{0,$maxIntegerDigits}(\\.\\d{0,$decimalDigits})?$")
    } else {
        Regex("^\\d{0,$maxIntegerDigits}$")
    }
    // Replaces any filters already on the field, such as a length filter.
    filters = arrayOf(InputFilter { source, start, end, dest: Spanned, dstart, dend ->
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (pattern.matches(result)) null else ""
    })
}
