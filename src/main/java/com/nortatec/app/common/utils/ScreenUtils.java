/*
 * Screen width and height come straight from DimenUtils; nothing is computed here.
 */
package com.nortatec.app.common.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DimenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DimenUtils.getScreenHeight(context);
    }
}
