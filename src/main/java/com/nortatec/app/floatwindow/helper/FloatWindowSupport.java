/*
 * Detects OPPO devices by comparing the build manufacturer, ignoring case.
 */
package com.nortatec.app.floatwindow.helper;

import android.os.Build;

/**
 * 悬浮窗的机型适配
 */
public class FloatWindowSupport {

    /**
     * 是否为 OPPO 系统 (ColorOS)
     */
    public static boolean isOppoOs() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
