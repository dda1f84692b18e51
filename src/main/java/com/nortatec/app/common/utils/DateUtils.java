/*
 * Static date and time helpers built on SimpleDateFormat and Calendar: formatting timestamps,
 * parsing compact yyyyMMdd dates to milliseconds, reformatting date strings, and labelling the
 * current hour or a past moment in Chinese. Every method builds its own formatter, so no formatter
 * state is shared between calls. getToday and getFriendlyTime format through formatTimestamp, and
 * getNextDayMillis goes through parseDateToMillis. Parse failures come back as 0 or as the
 * unchanged input rather than as exceptions.
 */
package com.nortatec.app.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {


    /**
     * FORMAT_MINUTE and FORMAT_DATETIME are the two input layouts that reformatDate recognises by
     * string length.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_SLASH_DATE = "yyyy/MM/dd";
    public static final String FORMAT_SLASH_DATETIME = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * 当前时间的时间戳
     */
    public static long getNow() {
        return System.currentTimeMillis();
    }

    /**
     * 今天的日期, 格式yyyy-MM-dd
     */
    public static String getToday() {
        return formatTimestamp(getNow(), FORMAT_DATE);
    }

    /**
     * 获取24小时制格式化的现在时间
     */
    public static String getBeijingTime() {
        SimpleDateFormat now24 = new SimpleDateFormat("HH:mm:ss");
        // The zone is fixed at GMT+8, so the result does not follow the device zone, unlike
        // formatTimestamp, which uses the default zone.
        now24.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return now24.format(getNow());
    }

    /**
     * 获得下一天零点的毫秒数
     *
     * @param strDate 毫秒时间戳
     * @param n       未使用
     */
    public static long getNextDayMillis(long strDate, int n) {
        Calendar cal = Calendar.getInstance();
        Date dt = new Date(strDate);

        // Formatting the next day with a date-only pattern and parsing it back drops the time of
        // day, so the result is midnight of the following day in the default zone; any failure
        // yields 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            cal.setTime(dt);
            cal.add(Calendar.DATE, 1);// 加一天

            return parseDateToMillis(sdf.format(cal.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 把yyyyMMdd型时间转化为毫秒数
     */
    public static long parseDateToMillis(String data) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");
        try {
            // Empty input and unparseable input both give 0, so callers cannot tell them apart
            // from the epoch itself.
            if (TextUtils.isEmpty(data)) {
                return 0;
            }
            Date newdate = myFormatter.parse(data);
            return newdate.getTime();

        } catch (ParseException e) {
            return 0;

        }
    }

    /**
     * 格式化时间戳
     *
     * @param timestamp 时间戳
     * @param format    日期格式, 默认为yyyy/MM/dd HH:mm:ss
     */
    public static String formatTimestamp(long timestamp, String format) {
        String tamp = Long.toString(Math.abs(timestamp));

        // Values with fewer than 11 digits are treated as seconds: 1700000000 has 10 digits and
        // becomes 1700000000000 ms, while a 13-digit millisecond value is kept. Math.abs stops the
        // minus sign of a negative value from counting as a digit.
        if (tamp.length() < 11) {
            // 时间戳为秒级, 不是毫秒级
            timestamp = timestamp * 1000L;
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy/MM/dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getDefault());

        return sdf.format(timestamp);
    }

    /**
     * 修改时间格式
     * 格式yyyy-MM-dd HH:mm 或 yyyy-MM-dd HH:mm:ss => 指定格式, 其他长度原样返回
     */
    public static String reformatDate(String datetime, String format) {
        if (TextUtils.isEmpty(datetime)) return "";
        String datetimeFormat = "";
        // The input layout is chosen by length alone: 16 characters means yyyy-MM-dd HH:mm and 19
        // means yyyy-MM-dd HH:mm:ss. Other lengths and parse failures return the input unchanged.
        if (datetime.length() == 16) {
            datetimeFormat = FORMAT_MINUTE;
        } else if (datetime.length() == 19) {
            datetimeFormat = FORMAT_DATETIME;
        } else {
            return datetime;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        SimpleDateFormat inputFormat = new SimpleDateFormat(datetimeFormat);
        try {
            return sdf.format(inputFormat.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }
    }

    /**
     * 详细时间段
     */
    public static String getTimePeriod() {
        String timePeriod = "";
        Calendar cal = Calendar.getInstance();
        // 取当前时间的小时数
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // The ranges are contiguous over HOUR_OF_DAY's 0–23, so every hour gets a label; for
        // example, hour 13 falls in the 12–14 bucket.
        if (hour >= 0 && hour < 5) {
            timePeriod = "凌晨";
        } else if (hour >= 5 && hour < 7) {
            timePeriod = "清晨";
        } else if (hour >= 7 && hour < 9) {
            timePeriod = "早上";
        } else if (hour >= 9 && hour < 12) {
            timePeriod = "上午";
        } else if (hour >= 12 && hour < 14) {
            timePeriod = "中午";
        } else if (hour >= 14 && hour < 17) {
            timePeriod = "下午";
        } else if (hour >= 17 && hour < 19) {
            timePeriod = "傍晚";
        } else if (hour >= 19 && hour < 21) {
            timePeriod = "晚上";
        } else if (hour >= 21 && hour < 24) {
            timePeriod = "深夜";
        }
        return timePeriod;
    }

    /**
     * 转化时间戳，显示xxx分钟前 xxx小时前 xxx日前,如果超过30天或不早于现在以yyyy/MM/dd显示
     */
    public static String getFriendlyTime(long timestamp) {
        long now = getNow() / 1000L;
        long past = timestamp / 1000L;
        // The difference is in whole seconds, and the thresholds are one hour, one day and 30 days
        // (2592000 s). Integer division truncates, so 90 s gives 1 minute and 59 s gives 0
        // minutes. A zero or negative difference shows the date instead.
        long diff = (now - past);
        if (diff > 0L) {
            return diff < 3600L ? diff / 60L + "分钟前" : (diff < 86400L ? (int)(diff / 60L / 60L) + "小时前" : (diff < 2592000L ? (int)(diff / 60L / 60L / 24L) + "日前" : formatTimestamp(timestamp, "yyyy/MM/dd")));
        } else {
            return formatTimestamp(timestamp, "yyyy/MM/dd");
        }
    }
}
