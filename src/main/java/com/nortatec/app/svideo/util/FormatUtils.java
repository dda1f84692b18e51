/*
 * Static formatting helpers. Counts of ten thousand or more become one decimal plus w, seconds or
 * milliseconds become zero-padded minutes and seconds, and isNumeric tests for an all-digit
 * string.
 */
package com.nortatec.app.svideo.util;

import java.util.Locale;

/**
 * 小视频数字、时长格式化工具
 */
public class FormatUtils {

    /**
     * 计数显示，一万及以上显示为 "1.2w"
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // For example, 12345 / 10000f = 1.2345 prints as 1.2w, while 99999 rounds up to 10.0w. The
        // default locale can change the decimal separator.
        return String.format(Locale.getDefault(), "%.1fw", count / 10000f);
    }

    /**
     * 秒数转为 "mm:ss"
     */
    public static String formatSeconds(int seconds) {
        // Minutes have no cap at 59: 3725 seconds gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 毫秒数转为 "mm:ss"
     */
    public static String formatMillis(long millis) {
        // Division truncates, so 1999 ms shows as 00:01.
        return formatSeconds((int) (millis / 1000));
    }

    /**
     * 是否为非空的纯数字串
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit accepts any Unicode digit, not only 0 to 9. A sign or a decimal
            // point makes the result false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
