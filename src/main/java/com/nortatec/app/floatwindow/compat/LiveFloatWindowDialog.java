/*
 * Exposes the helper package's single dialog instance under this package's name.
 */
package com.nortatec.app.floatwindow.compat;

/**
 * 提示用户到系统设置中开启悬浮窗权限的对话框 (直播播放器用)
 */
public class LiveFloatWindowDialog {

    public static com.nortatec.app.floatwindow.helper.LiveFloatWindowDialog getInstance() {
        return com.nortatec.app.floatwindow.helper.LiveFloatWindowDialog.getInstance();
    }
}
