/*
 * Shared date helpers on SimpleDateFormat and Calendar: fixed patterns, shifting a Date by days or
 * a Calendar by years, and formatting Dates as strings. The day, minute and second patterns use
 * the device time zone, while utcFormat reads its input in UTC. parseDateTime tries those three
 * patterns and feeds formatDateTime. formatDaysOffset chains formatNow, addDays and a chosen
 * pattern.
 */
package com.zenvidex.dhbplugin

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object TimeUtil {
    val tag: String =  "TimeUtil"  //日志标签


    // 自定义UTC时间格式
    val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

    // 文件名时间格式
    val fileNameFormat = SimpleDateFormat("yyyyMMdd_HHmmssSSS")
    /**
     * 获取UTC时间转北京时间的毫秒数
     * @param utcTime UTC时间字符串
     * @return 北京时间毫秒
     */
    fun utcToMillis(utcTime: String): Long {
        // 1. 解析UTC时间字符串
        val utcDate = TimeUtil.utcFormat.parse(utcTime)
        val utcDateStr = "UTC时间：" + utcDate

        // 2. 转为Calendar对象操作
        val beijingCalendar = Calendar.getInstance().apply {
            // The lenient default Calendar normalizes an HOUR value past 11, so the result is the
            // parsed instant eight hours later, returned as plain epoch millis.
            time = utcDate
            // 手动加8小时实现UTC转北京时间
            set(Calendar.HOUR, get(Calendar.HOUR) + 8)
        }
        return beijingCalendar.time.time
    }



    fun addDays(sourceDate: Date, days: Int): Date {
        val calendar = Calendar.getInstance().apply {
            time = sourceDate
            // Adding to DAY_OF_YEAR carries over month and year ends, and a negative count moves
            // backwards.
            add(Calendar.DAY_OF_YEAR, days)
        }
        return calendar.time
    }

    val dayFormat = SimpleDateFormat("yyyy-MM-dd")
    val minuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val secondFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    // 核心：格式化成指定格式
    fun formatDate(date: Date, format: SimpleDateFormat ): String {
        return  format.format(date)
    }
    // 格式化当前时间为字符串
    fun formatNow(format: SimpleDateFormat): String {
        val date = java.util.Date() // 直接获取当前Date对象
        return format.format(date)
    }
    // 自定义格式化方法：支持日期偏移量（如0=今天，1=明天，-1=昨天）
    fun formatDaysOffset(
        offsetDays: Int = 0, // 偏移天数（正数向后，负数向前，0为今天）
        baseDate: Date = dayFormat.parse(TimeUtil.formatNow(dayFormat)) ?: Date(), // 基准日期（默认今天）
        outputFormat: SimpleDateFormat = minuteFormat // 输出格式（默认分钟级）
    ): String {
        // 1. 计算偏移后的日期
        val targetDate = addDays(baseDate, offsetDays)

        // 2. 用指定格式格式化输出
        return outputFormat.format(targetDate)
    }
    fun addYears(calendar: Calendar, years: Int): Calendar {
        // A new Calendar is filled from the argument, so the caller's Calendar is not changed;
        // adding one year to a leap day lands on the last day of February.
        val resultCalendar = Calendar.getInstance().apply {
            // 复制原日历的时间到新日历
            time = calendar.time
            // 年份增加years
            add(Calendar.YEAR, years)
        }

        // 验证结果
        val year = resultCalendar.get(Calendar.YEAR)
        val month = resultCalendar.get(Calendar.MONTH) + 1 // 月份从0开始，+1修正
        val day = resultCalendar.get(Calendar.DAY_OF_MONTH)
        println("往前一年的时间是：$year 年 $month 月 $day 日")

        return resultCalendar
    }

    /**
     * 解析多种格式的时间并按指定格式输出
     */
    fun formatDateTime(datetime: String, format: SimpleDateFormat): String? =
        parseDateTime(datetime)?.let { format.format(it) }

    fun parseDateTime(datetime: String): Date? {
        // 三种格式中哪个模式匹配的上
        val formats = arrayOf(secondFormat,minuteFormat,dayFormat)

        // SimpleDateFormat.parse ignores trailing text once its pattern is satisfied, so the most
        // detailed pattern goes first: a "yyyy-MM-dd HH:mm" string fails the seconds pattern and
        // is taken by the minute one instead of losing its time to the day one.
        for (format in formats) {
            try {
                return format.parse(datetime)  // 解析成功直接返回
            } catch (e: Exception) {

                continue
            }
        }
        return null  // 所有格式都失败，返回null
    }

}
