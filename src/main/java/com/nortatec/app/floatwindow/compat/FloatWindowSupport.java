package com.nortatec.app.floatwindow.compat;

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

    /**
     * 悬浮窗权限是否需要用户到系统设置中手动开启; 目前为 OPPO 系统
     */
    public static boolean isManualSettingRequired() {
        return isOppoOs();
    }
}
