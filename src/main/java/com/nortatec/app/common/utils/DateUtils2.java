/*
 * Converts epoch-millisecond timestamps into display text in the device's default time zone and
 * locale. The outputs are clock readings, chat-style relative dates, "time ago" phrases and
 * duration clocks, plus tests for today, yesterday and this week. The relative formatters build a
 * fresh "now" Calendar and a target Calendar and compare them field by field: year first, then day
 * of year, then week of year. They take the text pieces from formatTimeOfDay, getWeekdayName,
 * formatDate and getYesterday. Calls share no state except the constant weekday table, and a
 * caller holding second-based timestamps can pass them through toMillis first.
 */
package com.nortatec.app.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is SUNDAY (1) and index 6 is SATURDAY
     * (7); the entries must stay in Sunday-first order.
     */
    private static final String[] weekdayNames = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getCurrentTime(){
        // Uses the current wall clock with a 24-hour hour and no zero padding on any field, so
        // 9:05:03 yields 9, 时, 5, 分, 3, 秒 concatenated.
        Calendar calendar = Calendar.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.HOUR_OF_DAY))
                .append("时")
                .append(calendar.get(Calendar.MINUTE))
                .append("分")
                .append(calendar.get(Calendar.SECOND))
                .append("秒");
        return builder.toString();
    }

    public static String formatClockTime(long millis){
        // Same unpadded 24-hour layout as getCurrentTime, but for the given instant rather than
        // now.
        Date date = new Date(millis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.HOUR_OF_DAY))
                .append("时")
                .append(calendar.get(Calendar.MINUTE))
                .append("分")
                .append(calendar.get(Calendar.SECOND))
                .append("秒");
        return builder.toString();
    }

    public static long toMillis(long time){
        // Treats a value whose absolute decimal form has fewer than 11 digits as seconds:
        // 1700000000 (10 digits) becomes 1700000000000, while a 13-digit millisecond value passes
        // through unchanged; the sign is kept because abs is only used for counting digits.
        if(Long.toString(Math.abs(time)).length() < 11){
            return time*1000;
        }
        return time;
    }


    /**
     * 获取消息显示的时间
     */
    public static String getRelativeDate(long millis){
        StringBuilder builder = new StringBuilder();
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        Date date = new Date(millis);
        targetCal.setTime(date);
        int nowYear = nowCal.get(Calendar.YEAR);
        int targetYear = targetCal.get(Calendar.YEAR);
        // Day-of-year and week-of-year differences are only compared inside the same calendar
        // year; any other year goes straight to the full date. Example: now is day 100 and the
        // target is day 98, so deltaDays is 2 and the week-of-year check decides.
        if(nowYear == targetYear){
            int nowDayOfYear = nowCal.get(Calendar.DAY_OF_YEAR);
            int targetDayOfYear = targetCal.get(Calendar.DAY_OF_YEAR);
            int deltaDays = nowDayOfYear - targetDayOfYear;
            //今天
            if(deltaDays == 0){
                builder.append(formatTimeOfDay(targetCal));
            }
            //昨天
            else if(deltaDays == 1){
                builder.append(getYesterday());
            }
            else {
                // WEEK_OF_YEAR depends on the default locale's first day of the week, so whether a
                // date two or more days back counts as this week varies by locale.
                int nowWeekOfYear = nowCal.get(Calendar.WEEK_OF_YEAR);
                int targetWeekOfYear = targetCal.get(Calendar.WEEK_OF_YEAR);
                int deltaWeeks = nowWeekOfYear - targetWeekOfYear;
                //本周
                if(deltaWeeks == 0){
                    builder.append(getWeekdayName(targetCal));
                }
                //本周以前
                else {
                    builder.append(formatDate(targetCal));
                }
            }
        }
        //跨不同年
        else {
            builder.append(formatDate(targetCal));
        }
        return builder.toString();
    }

    /**
     * Follows the same decision tree as getRelativeDate, but every branch except today appends a
     * space and the 12-hour time, e.g. the yesterday label + " " + "下午3:07".
     */
    public static String getRelativeDateTime(long millis){
        StringBuilder builder = new StringBuilder();
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        Date date = new Date(millis);
        targetCal.setTime(date);
        int nowYear = nowCal.get(Calendar.YEAR);
        int targetYear = targetCal.get(Calendar.YEAR);
        if(nowYear == targetYear){
            int nowDayOfYear = nowCal.get(Calendar.DAY_OF_YEAR);
            int targetDayOfYear = targetCal.get(Calendar.DAY_OF_YEAR);
            int deltaDays = nowDayOfYear - targetDayOfYear;
            //今天
            if(deltaDays == 0){
                builder.append(formatTimeOfDay(targetCal));
            }
            //昨天
            else if(deltaDays == 1){
                builder.append(getYesterday())
                        .append(" ")
                        .append(formatTimeOfDay(targetCal));
            }
            //本周
            else {
                int nowWeekOfYear = nowCal.get(Calendar.WEEK_OF_YEAR);
                int targetWeekOfYear = targetCal.get(Calendar.WEEK_OF_YEAR);
                int deltaWeeks = nowWeekOfYear - targetWeekOfYear;
                if(deltaWeeks == 0){
                    builder.append(getWeekdayName(targetCal))
                            .append(" ")
                            .append(formatTimeOfDay(targetCal));
                }
                //本周以前
                else {
                    builder.append(formatDate(targetCal))
                            .append(" ")
                            .append(formatTimeOfDay(targetCal));
                }
            }
        }
        //跨不同年
        else {
            builder.append(formatDate(targetCal))
                    .append(" ")
                    .append(formatTimeOfDay(targetCal));
        }
        return builder.toString();
    }

    public static boolean isToday(long millis){
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        Date date = new Date(millis);
        targetCal.setTime(date);
        int nowYear = nowCal.get(Calendar.YEAR);
        int targetYear = targetCal.get(Calendar.YEAR);
        int nowDayOfYear = nowCal.get(Calendar.DAY_OF_YEAR);
        int targetDayOfYear = targetCal.get(Calendar.DAY_OF_YEAR);
        int deltaDays = nowDayOfYear - targetDayOfYear;
        // Both year and day of year must match the current moment in the default zone.
        return nowYear == targetYear && deltaDays == 0;
    }

    public static boolean isYesterday(long millis){
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        Date date = new Date(millis);
        targetCal.setTime(date);
        int nowYear = nowCal.get(Calendar.YEAR);
        int targetYear = targetCal.get(Calendar.YEAR);
        // 若是在同一年 则判断今天的年内天数减去此时间的年内天数是否为 1
        // 若不在同一年中 则判断这个时间加一天是否是今天
        if (nowYear == targetYear) {
            int nowDayOfYear = nowCal.get(Calendar.DAY_OF_YEAR);
            int targetDayOfYear = targetCal.get(Calendar.DAY_OF_YEAR);
            int deltaDays = nowDayOfYear - targetDayOfYear;
            return deltaDays == 1;
        }else{
            // Day-of-year can't be subtracted across a year boundary, so the target is moved
            // forward one calendar day and tested with isToday; the last day of last year plus one
            // day matches when today is the first day of the year.
            targetCal.add(Calendar.DATE, 1);
            return DateUtils2.isToday(targetCal.getTimeInMillis());
        }
    }

    public static boolean isThisWeek(long millis){
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        Date date = new Date(millis);
        targetCal.setTime(date);
        int nowYear = nowCal.get(Calendar.YEAR);
        int targetYear = targetCal.get(Calendar.YEAR);
        // Instants in a different calendar year return false, even when their week runs across the
        // new year.
        if(nowYear == targetYear){
            int nowWeekOfYear = nowCal.get(Calendar.WEEK_OF_YEAR);
            int targetWeekOfYear = targetCal.get(Calendar.WEEK_OF_YEAR);
            int deltaWeekOfYear = nowWeekOfYear - targetWeekOfYear;
            return deltaWeekOfYear == 0;
        }
        return false;
    }

    /**
     * 格式化时间为12小时格式
     */
    public static String formatTimeOfDay(Calendar calendar){
        StringBuilder builder = new StringBuilder();
        // Calendar.HOUR runs 0–11, so 0 is shown as 12: 00:05 gives 上午12:05 and 13:07 gives
        // 下午1:07. Minutes are padded to two digits and the hour is not.
        builder.append(calendar.get(Calendar.AM_PM) == Calendar.AM ? "上午" : "下午");
        int hourOfDay = calendar.get(Calendar.HOUR);
        if (hourOfDay == 0) {
            hourOfDay = 12;
        }
        int minute = calendar.get(Calendar.MINUTE);
        builder.append(hourOfDay)
                .append(":")
                .append(minute < 10 ? ("0" + minute) : minute);
        return builder.toString();
    }

    public static String getWeekdayName(Calendar calendar){
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is 1..7, so subtracting one gives a valid array index.
        return weekdayNames[dayOfWeek - 1];
    }

    public static String formatDate(Calendar calendar){
        StringBuilder builder = new StringBuilder();
        // MONTH is zero-based, hence the +1. Neither month nor day is padded, so month 3, day 5
        // appears as .../3/5.
        builder.append(calendar.get(Calendar.YEAR))
                .append("/")
                .append(calendar.get(Calendar.MONTH) + 1)
                .append("/")
                .append(calendar.get(Calendar.DATE));
        return builder.toString();
    }

    /**
     *  判断是否同一天
     *
     * @param compareTime : 时间戳
     */
    public static boolean isSameDay(long compareTime, long currentTime){
        Calendar compareCalendar  = Calendar.getInstance();
        compareCalendar .setTimeInMillis(compareTime);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTime);

        // Compares the calendar year, month and day of month of both instants in the default zone;
        // swapping the two arguments gives the same result.
        int mBeforeYear  = compareCalendar .get(Calendar.YEAR);
        int mBeforeMonth = compareCalendar .get(Calendar.MONTH);
        int mBeformDay = compareCalendar .get(Calendar.DAY_OF_MONTH);

        int mCurrentYear  = currentCalendar.get(Calendar.YEAR);
        int mCurrentMonth = currentCalendar.get(Calendar.MONTH);
        int mCurrenDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        if (mBeforeYear  != mCurrentYear){
            return false;
        }
        if (mBeforeMonth != mCurrentMonth){
            return false;
        }
        if (mBeformDay != mCurrenDay){
            return false;
        }
        return true;
    }


    /**
     * 系统设置是否为24小时制
     */
    public static boolean is24HourFormat(Context context) {
        String str = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);
        // Returns true only when the TIME_12_24 system setting is exactly "24"; "12" or an unset
        // (null) value gives false.
        if ("24".equals(str)) {
            Log.i("activity", str);
            return true;
        } else {
            return false;
        }
    }

    public static String getYesterday() {
        return "昨天";
    }


    /**
     *  根据毫秒生成时间表，会显示多少分钟多少秒
     *
     */
    public static String formatClock(long ms){
        return formatDuration(ms, false);
    }

    public static String formatClockShort(long ms){
        return formatDuration(ms, true);
    }

    private static String formatDuration(long ms, boolean isShort){
        // Works on the absolute value in whole seconds, dropping any fraction, and adds the "-"
        // afterwards. Example: 3725000 ms is 3725 s, so seconds 5, minutes 2, hours 1; the long
        // form is "1:02:05" and the short form is "1h02min". For 59000 ms the long form is "0:59"
        // and the short form is "59s".
        boolean isNegative = ms < 0;
        long duration = Math.abs(ms)/1000;
        int seconds = (int) (duration % 60);
        duration /= 60;
        int minutes = (int) (duration % 60);
        duration /= 60;
        int hours = (int) duration;

        // Locale.US fixes ASCII digits, and the "00" pattern pads minutes and seconds to two
        // digits.
        DecimalFormat format = (DecimalFormat)NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");
        if(isShort){
            // After the two divisions, duration holds the whole hours, so this tests hours > 0.
            // Seconds are dropped from the short form once there are minutes.
            if(duration > 0){
                return (isNegative ? "-" : "") + hours + "h" + format.format(minutes) + "min";
            }
            else if(minutes > 0){
                return (isNegative ? "-" : "") + minutes + "min";
            }
            else {
                return (isNegative ? "-" : "") + seconds + "s";
            }
        }
        else {
            if(duration > 0){
                return (isNegative ? "-" : "") + hours + ":" + format.format(minutes) + ":" + format.format(seconds);
            }
            else {
                return (isNegative ? "-" : "") + minutes + ":" + format.format(seconds);
            }
        }
    }


    /**
     * 传一个时间戳进行判断是多久之前
     */
    public static String getTimeAgo(long time){
        long agoTime = (new Date()).getTime() - time;
        //时间大于现在
        if(agoTime < 0){
            return formatFullDate(time);
        }

        long month = agoTime / (1000L * 60 * 60 * 24 * 30);// 30天
        long weeks = agoTime / (1000L * 60 * 60 * 24 * 7);
        long day = agoTime / (1000L * 60 * 60 * 24);
        long hour = agoTime / (1000L * 60 * 60);
        long mins = agoTime / (1000L * 60);
        // Checked from the largest span down, using fixed lengths (a 30-day month): 30 days or
        // more gives the full date, then whole days, whole hours, and 5 or more minutes; anything
        // under 5 minutes gives the just-now label. Example: 2.5 hours ago gives day 0, hour 2, so
        // "2小时前".
        if(month >= 1){
            return formatFullDate(time);
        }
        else if(day >= 1){
            return Integer.parseInt(day + "") + "天前";
        }
        else if(hour >= 1){
            return Integer.parseInt(hour + "") + "小时前";
        }
        else if(mins >= 5){
            return Integer.parseInt(mins + "") + "分钟前";
        }
        else {
            return "刚刚";
        }
    }

    private static String formatFullDate(long time){
        // A new SimpleDateFormat is created on each call, so no formatter instance is shared
        // between threads.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleFormat.format(new Date(time));
    }
}
