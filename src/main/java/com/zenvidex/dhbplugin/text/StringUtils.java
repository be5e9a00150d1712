package com.zenvidex.dhbplugin.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.zenvidex.dhbplugin.number.NumberFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类描述：字符串判断工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null、空串或只有空白字符 */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /** 是否为十进制数字文本（可带正负号和小数点，不含空白），例："12"、"-3.5"、".5" */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /** 输入框内容去掉首尾空白后是否为空 */
    public static boolean isEmptyInput(TextView view) {
        return view == null || view.getText() == null || view.getText().toString().trim().isEmpty();
    }

    /** 空、null 或无法解析时返回 0 */
    public static double parseDouble(String str) {
        return NumberFormatUtils.toDouble(str);
    }

    /**
     * 读取控件中的数字，空或无法解析时返回 0。
     * onlyNumber 为 true 时先去掉数字、小数点和负号以外的字符（如 ¥、千分位逗号、空格）
     */
    public static double getDouble(TextView view, boolean onlyNumber) {
        if (view == null || view.getText() == null) {
            return 0;
        }
        String text = view.getText().toString();
        if (onlyNumber) {
            text = text.replaceAll("[^0-9.\\-]", "");
        }
        return parseDouble(text);
    }

    /** 按逗号拆分，空串得到空列表 */
    public static List<String> splitToList(String str) {
        if (isEmpty(str)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(str.split(",")));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }
}
