/*
 * Turns a time string into a long. It tries a plain number first, then the date pattern, and
 * returns 0 for anything else.
 */
package com.nortatec.app.svideo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 小视频时间解析工具
 */
public class TimeUtils {

    /**
     * 解析时间戳（秒或毫秒）或 "yyyy-MM-dd HH:mm:ss" 格式的时间，无法解析时返回 0
     */
    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            // A numeric string is returned as is, seconds or milliseconds alike, with no unit
            // conversion.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                // SimpleDateFormat interprets the text in the device's default time zone.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time.trim()).getTime();
            } catch (ParseException ex) {
                return 0;
            }
        }
    }
}
