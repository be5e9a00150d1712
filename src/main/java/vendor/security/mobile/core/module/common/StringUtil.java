/*
 * Hands the blank check to StringUtils.isBlank; isNotBlank returns its negation, so exactly one of
 * the two is true for any input.
 */
package vendor.security.mobile.core.module.common;

/**
 * 字符串判空（安全 SDK 自带）：null、空串或只含空白字符都算空
 */
public class StringUtil {

    public static boolean isBlank(String str) {
        return com.zenvidex.dhbplugin.text.StringUtils.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
