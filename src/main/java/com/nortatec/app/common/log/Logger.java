/*
 * Writes to logcat under one tag at debug, warning, error and info level; the warning and error
 * forms append extra arguments after the message, each preceded by a single space.
 */
package com.nortatec.app.common.log;

import android.util.Log;

/**
 * 日志工具类, 输出到 logcat
 */
public class Logger {

    private static final String TAG = "NortaTec";

    /**
     * 输出调试日志
     */
    public static void logObject(Object object) {
        Log.d(TAG, String.valueOf(object));
    }

    /**
     * 输出警告日志, 参数依次拼接在消息之后
     */
    public static void logWarning(String message, Object... args) {
        Log.w(TAG, join(message, args));
    }

    /**
     * 输出错误日志, 参数依次拼接在消息之后
     */
    public static void logWithArgs(String message, Object... args) {
        Log.e(TAG, join(message, args));
    }

    /**
     * 输出带标题的日志
     */
    public static void logTitleAndBody(String title, String body) {
        Log.i(TAG, title + ": " + body);
    }

    private static String join(String message, Object... args) {
        // String.valueOf turns a null message into the text "null"; logWarning("x", 1, 2) logs "x
        // 1 2".
        StringBuilder builder = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            builder.append(' ').append(arg);
        }
        return builder.toString();
    }
}
