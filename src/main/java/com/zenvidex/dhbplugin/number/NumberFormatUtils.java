package com.zenvidex.dhbplugin.number;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 类描述：数字解析、十进制运算与格式化工具；无法解析的文本按 0 处理
 */
public class NumberFormatUtils {

    public static final BigDecimal ZERO = BigDecimal.ZERO;

    /** 空、null 或无法解析时返回 0；忽略千分位逗号 */
    public static Double toDouble(String str) {
        BigDecimal value = parse(str);
        return value == null ? 0d : value.doubleValue();
    }

    /** 小数部分直接舍去，无法解析时返回 0 */
    public static int toInt(String str) {
        BigDecimal value = parse(str);
        return value == null ? 0 : value.intValue();
    }

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double add(String a, String b) {
        return decimal(a).add(decimal(b)).doubleValue();
    }

    /** 例："1.50" + "2" 得 "3.5" */
    public static String addToString(String a, String b) {
        return plain(decimal(a).add(decimal(b)));
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtractAsDouble(String a, String b) {
        return subtractToDecimal(a, b).doubleValue();
    }

    public static BigDecimal subtractToDecimal(String a, String b) {
        return decimal(a).subtract(decimal(b));
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(String a, String b) {
        return decimal(a).multiply(decimal(b)).doubleValue();
    }

    /** 除数为 0 时返回 0（不构成倍数限制） */
    public static double remainder(double a, double b) {
        if (b == 0) {
            return 0;
        }
        return BigDecimal.valueOf(a).remainder(BigDecimal.valueOf(b)).doubleValue();
    }

    /** 四舍五入到 scale 位小数；NaN 与无穷大原样返回 */
    public static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(Math.max(scale, 0), RoundingMode.HALF_UP).doubleValue();
    }

    /** 去掉末尾的 0，例：12.0 得 "12" */
    public static String format(double value) {
        return plain(BigDecimal.valueOf(value));
    }

    /**
     * 四舍五入到 scale 位小数；hideZero 为 true 时去掉末尾的 0。
     * number 可以是数字或数字文本，null、空或无法解析时按 0。
     */
    public static String format(Object number, int scale, boolean hideZero) {
        BigDecimal value = null;
        if (number instanceof BigDecimal) {
            value = (BigDecimal) number;
        } else if (number instanceof Number) {
            double d = ((Number) number).doubleValue();
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                value = new BigDecimal(number.toString());
            }
        } else if (number != null) {
            value = parse(number.toString());
        }
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        BigDecimal scaled = value.setScale(Math.max(scale, 0), RoundingMode.HALF_UP);
        return hideZero ? plain(scaled) : scaled.toPlainString();
    }

    /** 四舍五入到 digits 位小数并去掉末尾的 0，例：27.00 得 "27" */
    public static String numberRound(double value, int digits) {
        return format(value, digits, true);
    }

    /** 去掉数字文本末尾的 0；不是数字时原样返回 */
    public static String trimNumber(String str) {
        BigDecimal value = parse(str);
        return value == null ? str : plain(value);
    }

    /** 保留 scale 位小数（补 0） */
    public static String formatDecimal(double value, int scale) {
        return format(value, scale, false);
    }

    /** 保留 scale 位小数（补 0）；null、空或无法解析时返回 null */
    public static String formatDecimal(String str, int scale) {
        BigDecimal value = parse(str);
        return value == null ? null : value.setScale(Math.max(scale, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** 价格输入框的初始文本：去掉末尾的 0，无价格时为空串 */
    public static String formatPrice(String price) {
        BigDecimal value = parse(price);
        return value == null ? "" : plain(value);
    }

    /** amount 是否大于 limit */
    public static boolean isAmountExceeding(String amount, String limit) {
        return decimal(amount).compareTo(decimal(limit)) > 0;
    }

    /** 余额是否足够支付 price */
    public static boolean isBalanceSufficient(String balance, String price) {
        return decimal(balance).compareTo(decimal(price)) >= 0;
    }

    private static BigDecimal parse(String str) {
        if (str == null) {
            return null;
        }
        String s = str.trim().replace(",", "");
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal decimal(String str) {
        BigDecimal value = parse(str);
        return value == null ? BigDecimal.ZERO : value;
    }

    private static String plain(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
