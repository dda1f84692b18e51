/*
 * Converts between dp or sp and pixels using the context's DisplayMetrics, and reads the default
 * display's pixel width and height through WindowManager. dp2px and sp2px share toPixelFloat,
 * which applies TypedValue.applyDimension plus a rounding offset. The reverse conversions divide
 * by density or scaledDensity directly.
 */
package com.nortatec.app.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 尺寸处理工具类
 */
public class DimenUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) toPixelFloat(context, TypedValue.COMPLEX_UNIT_DIP, dpValue);
    }

    /**
     * 根据手机的分辨率从 sp(scale-independent-pixel)-->px
     */
    public static int sp2px(Context context, float spValue) {
        return (int) toPixelFloat(context, TypedValue.COMPLEX_UNIT_SP, spValue);
    }

    /**
     * 根据手机的分辨率从 px(像素)-->sp
     */
    public static float px2sp(Context context, float pxValue) {
        // px2sp and px2dp return the raw quotient without rounding, so a fractional result stays
        // fractional.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / fontScale);
    }

    /**
     * 根据手机的分辨率从 px(像素)-->dp
     */
    public static float px2dp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    private static float toPixelFloat(Context context, int type, float value) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the caller's int cast rounds positive results to the nearest pixel: 3
        // dp at density 1.5 gives 4.5, plus 0.5 is 5.0, which casts to 5.
        return TypedValue.applyDimension(type, value, metrics)+0.5f;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context, 0);
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context, 1);
    }

    private static int getScreenSize(Context context, int type) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;

        // Type 0 selects the width; any other value returns the height.
        if (type == 0) {
            return widthPixels;
        } else {

            return heightPixels;
        }
    }
}
