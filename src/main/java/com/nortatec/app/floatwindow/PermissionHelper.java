/*
 * Checks whether the app may draw over other apps. Below API 23 there is no runtime overlay
 * permission, so the check returns true.
 */
package com.nortatec.app.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限检查
 */
public class PermissionHelper {

    /**
     * 是否已有悬浮窗 (显示在其他应用上层) 权限; Android 6.0 以下默认拥有
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * 同 hasPermission
     */
    public static boolean canDrawOverlays(Context context) {
        return hasPermission(context);
    }
}
