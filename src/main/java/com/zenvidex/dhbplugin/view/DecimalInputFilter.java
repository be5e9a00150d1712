/*
 * Rebuilds the text the edit would produce from the untouched prefix, the inserted text and the
 * untouched suffix. The edit is kept only if that whole result still matches the decimal pattern.
 */
package com.zenvidex.dhbplugin.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 类描述：只允许输入非负小数，小数部分最多 digits 位，不限制长度。
 * 例：digits 为 2 时可输入 "12.34"，不能再输入第三位小数
 */
public class DecimalInputFilter implements InputFilter {

    private final int digits;

    public DecimalInputFilter(int digits) {
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Empty text, "7." and ".5" all match. With digits 2, "1.235" does not, and returning ""
        // drops the whole insertion.
        if (result.matches("\\d*(\\.\\d{0," + digits + "})?")) {
            return null;
        }
        return "";
    }
}
