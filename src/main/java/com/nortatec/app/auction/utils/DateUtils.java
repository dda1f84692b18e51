/*
 * Static helpers that convert between epoch milliseconds and text in the minute or hour patterns.
 * They also shift a minute-precision time string by whole hours, read the hour from a time string,
 * and list fixed hour choices. Each parse or format builds a fresh SimpleDateFormat, so no
 * formatter state is shared between calls.
 */
package com.nortatec.app.auction.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    private static final String DATE_FORMAT_MINUTE = "yyyy/MM/dd HH:mm";
    private static final String DATE_FORMAT_HOUR = "yyyy/MM/dd HH";
    private static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

    public static String formatMillis(long millis, boolean minutes) {
        return formatMillisWithPattern(millis, getPattern(minutes));
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static long parseToMillis(String timeText, boolean minutes) {
        return parseMillis(timeText, getPattern(minutes));
    }

    /**
     * Any failure, including null text or a parse error, returns 0. Callers therefore cannot tell
     * a failed parse from the epoch itself.
     */
    private static long parseMillis(String timeText, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(timeText).getTime();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 得到小时
     */
    public static int getHourOfDay(String date,String format) {
        int hour = 0;
        try {
            // Empty input and unparseable input both give 0, the same result as a midnight time.
            if (date == null || TextUtils.isEmpty(date)) {
                return 0;
            }
            // This formatter uses the default locale, unlike the CHINA locale used by the
            // millisecond helpers.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            hour = c.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * The input must match yyyy/MM/dd HH:mm, otherwise the empty string is returned. Calendar
     * carries across days, so 2015/12/16 23:00 plus 2 gives 2015/12/17 01:00, and a negative count
     * moves the time backwards.
     */
    public static String addHours(String date, int hours){
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MINUTE);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(d == null){
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.HOUR_OF_DAY, hours);

        return sdf.format(calendar.getTime());
    }

    /**
     * Formats with the device locale, so month or weekday names in the pattern follow the system
     * language.
     */
    public static String formatMillisDefaultLocale(long millis, String pattern) {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }

    /**
     * 得到拍卖小时的区间
     */
    public static List<String> getHourOptions() {
        // Builds a new mutable list on each call, so callers may change it without affecting later
        // calls.
        List<String> list =new ArrayList<>();
        list.add("10");
        list.add("12");
        list.add("14");
        list.add("16");
        list.add("18");
        list.add("20");
        list.add("21");
        list.add("22");
        list.add("23");
        return list;
    }

    /**
     * 获取日期格式.
     *
     * @param minutes {@code true} 2015/12/16 11:25; {@code false} 2015/12/16 11
     * @return pattern
     */
    private static String getPattern(boolean minutes) {
        return minutes ? DATE_FORMAT_MINUTE : DATE_FORMAT_HOUR;
    }

}
