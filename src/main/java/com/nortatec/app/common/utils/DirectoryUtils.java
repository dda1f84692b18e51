/*
 * Returns the app's label as a String and offers two casts for callers that hold untyped objects.
 */
package com.nortatec.app.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Map;

/**
 * 目录与通用转换工具
 */
public class DirectoryUtils {

    /**
     * 应用名称, 用作保存目录名
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel yields a CharSequence, and String.valueOf turns it into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * 未检查的类型转换
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        // The cast is erased at runtime, so a wrong type fails with ClassCastException only where
        // the result is used.
        return (T) object;
    }

    /**
     * 转为 Map (同 cast)
     */
    public static Map<?, ?> asMap(Object object) {
        // Unlike cast, this checks at once and throws ClassCastException for a non-Map; null
        // passes through.
        return (Map<?, ?>) object;
    }
}
