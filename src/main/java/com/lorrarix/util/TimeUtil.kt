package com.lorrarix.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 时间处理的类
 */
object TimeUtil {
    const val FORMAT_YEAR = "%YEAR%"
    const val FORMAT_MONTH = "%MONTH%"
    const val FORMAT_DAY = "%DAY%"

    /**
     * 将时间戳转换成指定的格式的时间{"%YEAR%.%MONTH%.%DAY%" 2015.5.28}
     * @param time   UTC的seconds
     * @param format 返回格式
     * ```
     * format中的模板:{%YEAR%:表示年，%MONTH%：表示月,%DAY%:表示日}
     * ```
     */
    @Throws(Throwable::class)
    @JvmStatic
    fun getTime(time: Long, format: String): String {
        val calendar = Calendar.getInstance()
        // time is in seconds. Calendar uses the device's default time zone, so one timestamp can
        // fall on a different day elsewhere.
        calendar.timeInMillis = 1000L * time
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based: May comes back as 4 and prints as "5". There is no zero
        // padding, e.g. "2015.5.8".
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return format.replace(FORMAT_YEAR, year.toString()).replace(FORMAT_MONTH, month.toString()).replace(FORMAT_DAY, day.toString())
    }

    /**
     * 获取格式化后日期字段，带"."
     * @param time utc seconds
     * @return "2015.5.28"
     */
    @Throws(Throwable::class)
    @JvmStatic
    fun getTime(time: Long): String {
        // Zero or negative times give an empty string rather than a 1970 date.
        if (time <= 0) return ""
        return getTime(time, FORMAT_YEAR + "." + FORMAT_MONTH + "." + FORMAT_DAY)
    }

    /**
     * 解析已格式化的时间字段
     * ```
     * getMillis("2015-10-10","yyyy-MM-dd");
     * @param time   已格式化的时间
     * @param format 对应的时间格式 如"yyyy-MM-dd hh:mm:ss"
     * @return 毫秒数
     * @throws ParseException
     * ```
     */
    @Throws(ParseException::class)
    @JvmStatic
    fun getMillis(time: String, format: String): Long {
        // Parsing uses the default locale and time zone. A new SimpleDateFormat per call means no
        // instance is shared across threads.
        val df = SimpleDateFormat(format)
        val date = df.parse(time)
        return date.time
    }

    /**
     * 根据年月日获取星期几
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 星期几
     */
    @JvmStatic
    fun getDayOfWeek(year: String, month: String, day: String): Int {
        val dYear = year.toInt()
        val dMonth = month.toInt()
        val dDay = day.toInt()
        return getDayOfWeek(dYear, dMonth, dDay)
    }

    /**
     * 根据年月日获取星期几
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 星期几{0:星期一，1：星期二 ，2：星期三，3：星期四，4：星期五，5：星期六，6：星期天,-1：错误！}
     */
    @JvmStatic
    fun getDayOfWeek(year: Int, month: Int, day: Int): Int {
        val calendar = Calendar.getInstance()
        // month is 1-based here. Calendar is lenient by default, so month 13 rolls into January of
        // the next year.
        calendar.set(year, month - 1, day)
        return when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> 0
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            Calendar.SATURDAY -> 5
            Calendar.SUNDAY -> 6
            else -> -1
        }
    }
}
