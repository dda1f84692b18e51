package com.nortatec.app.floatwindow.compat;

/**
 * 悬浮窗的机型适配 (直播播放器用)
 */
public class FloatWindowSupport {

    /**
     * 悬浮窗权限是否需要用户到系统设置中手动开启; 目前为 OPPO 系统
     */
    public static boolean isManualSettingRequired() {
        return com.nortatec.app.floatwindow.helper.FloatWindowSupport.isOppoOs();
    }
}
