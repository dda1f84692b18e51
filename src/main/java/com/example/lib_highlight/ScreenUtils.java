/*
 * Reads the default display's size in pixels through the activity's window manager, and converts
 * sp values to pixels with the context's display metrics.
 */
package com.example.lib_highlight;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    /**
     * 屏幕宽高 (像素)
     *
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static float spToPx(Context context, float sp) {
        // The sp unit uses the display's scaled density, so the result follows the user's font
        // size as well as screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
