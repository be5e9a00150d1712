package vendor.security.mobile.core.module.common;

/**
 * 字符串判空（安全 SDK 自带）：null、空串或只含空白字符都算空
 */
public class StringUtil {

    public static boolean isBlank(String str) {
        if (str == null) return true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
