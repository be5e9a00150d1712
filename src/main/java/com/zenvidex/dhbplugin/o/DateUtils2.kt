/*
 * Parses and formats date-time strings with java.time, converting to and from java.util.Date in
 * the system time zone. One ordered formatter list backs parse, and the other helpers go through
 * it. An unparsable or empty string becomes null, or the current time in getStartOfYear. Day
 * counts, second adjustments and year starts then work on the resulting LocalDateTime.
 */
package com.zenvidex.dhbplugin.o

import android.annotation.SuppressLint
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.util.Date

@SuppressLint("NewApi")
object DateUtils2 {

    // 支持毫秒的日期时间格式，同时兼容秒级格式
    const val FORMAT_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS" // 毫秒格式
    const val FORMAT_SECONDS = "yyyy-MM-dd HH:mm:ss" // 秒级格式
    const val FORMAT_MINUTES = "yyyy-MM-dd HH:mm" // 分级格式
    const val FORMAT_DAY     = "yyyy-MM-dd"       // 日期格式
    const val FORMAT_TIME    = "HH:mm:ss"         // 时间格式

    // 预定义支持毫秒的格式化器
    private val formatters = arrayListOf(
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"),
        DateTimeFormatter.ofPattern(FORMAT_SECONDS),
        DateTimeFormatter.ofPattern(FORMAT_MINUTES),
        DateTimeFormatterBuilder().appendPattern(FORMAT_DAY).parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter(),
        DateTimeFormatter.ofPattern(FORMAT_TIME)
    )

    /**
     * Java 的 Date 转 LocalDateTime
     */
    @SuppressLint("NewApi")
    fun toLocalDateTime(date: Date?): LocalDateTime? =
        date?.let {
            LocalDateTime.ofInstant(
                date.toInstant(),
                ZoneId.systemDefault()
            )
        }

    // 按预定义格式依次解析，毫秒格式优先
    fun parse(dateTimeString: String?): LocalDateTime? {
        if (dateTimeString.isNullOrEmpty()) {
            return null
        }
        // Formatters are tried in list order and the first success wins; unlike SimpleDateFormat,
        // each pattern must match the entire string, so the minutes pattern never reads a seconds
        // string.
        return formatters.firstNotNullOfOrNull { formatter ->
            try {
                // A date-only string gets the start of its day. A time-only pattern can't build a
                // LocalDateTime, so that formatter always throws here; time-only strings end up as
                // null.
                LocalDateTime.parse(dateTimeString, formatter)
            }catch (_: Exception){
                null
            }
        }
    }

    // 从LocalDateTime获取Java Date
    @SuppressLint("NewApi")
    fun toDate(time: LocalDateTime?): Date? {
        return time?.let {
            Date.from(it.atZone(ZoneId.systemDefault()).toInstant())
        }
    }

    /**
     * 设置当天的秒 00 或者 59
     */
    @SuppressLint("NewApi")
    fun parseWithSecond(dateTimeString:String?,second: Int): LocalDateTime? {
        // Only the seconds field changes: a minute-level string comes back with second 59 when 59
        // is passed, and a value outside 0–59 makes withSecond throw DateTimeException instead of
        // returning null.
        return parse(dateTimeString)
            ?.withSecond(second)
    }
    /**
     * 获取两个时间之间的 天 数量
     * 为 null 表示出错
     */
    @SuppressLint("NewApi")
    fun daysBetween(datetime1: String?, datetime2: String?): Long? {
        val startDateTime = parse(datetime1)
        val endDateTime = parse(datetime2)
        return if (startDateTime != null && endDateTime != null) {
            // Only the calendar dates count, so 23:59 on one day and 00:01 on the next give 1; the
            // result is negative when the first argument is later.
            ChronoUnit.DAYS.between(
                startDateTime.toLocalDate(),
                endDateTime.toLocalDate()
            )
        } else null
    }

    /**
     * 将指定日期格式化
     * @return null 表示失败
     */
    @SuppressLint("NewApi") fun formatString(datetime:String?,toFormat:String): String? {
        return parse(datetime).format2(toFormat)
    }

    @SuppressLint("NewApi")
    fun LocalDateTime?.format2(format:String): String? {
        return if(this != null)
            try {
                // ofPattern throws on a malformed pattern, and the exception is caught here, so a
                // bad pattern also yields null.
                format(DateTimeFormatter.ofPattern(format))
            }catch (e:Exception){
                null
            }
        else
            null
    }

    /**
     * 取基准时间（默认当前时间）前 years 年的开始时间
     */
    @SuppressLint("NewApi")
    fun getStartOfYear(years: Int, baseTime: String? = null): String {
        val dateTime = parse(baseTime) ?: LocalDateTime.now()
        // With years = 0 this gives the first moment of the base year; nanoseconds are left as
        // they are, but the output pattern has no field for them.
        return dateTime
            .minusYears(years.toLong())
            .withMonth(1)
            .withDayOfMonth(1)
            .withHour(0)
            .withMinute(0)
            .withSecond(0)
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    }
}
