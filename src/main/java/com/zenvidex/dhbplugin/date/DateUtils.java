package com.zenvidex.dhbplugin.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：按给定格式格式化、解析与比较日期
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** 当前时间按 pattern 格式化，例："yyyyMMddHHmmss" */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** 毫秒时间按 pattern 格式化 */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 按 pattern 解析，无法解析时返回 null */
    public static Date parseDate(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按日期（yyyy-MM-dd，其后的时间部分不参与）比较：date1 早于 date2 返回 -1，同一天返回 0，晚于返回 1。
     * 任一无法解析时按文本比较
     */
    public static int compare(String date1, String date2) {
        Date d1 = parseDate(date1, DAY_PATTERN);
        Date d2 = parseDate(date2, DAY_PATTERN);
        int result;
        if (d1 != null && d2 != null) {
            result = d1.compareTo(d2);
        } else {
            result = String.valueOf(date1).compareTo(String.valueOf(date2));
        }
        return Integer.signum(result);
    }
}
