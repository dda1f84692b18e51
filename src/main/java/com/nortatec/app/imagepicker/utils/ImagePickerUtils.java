/*
 * Static display helpers for the picker: duration text, check box tint and dp-to-pixel conversion.
 */
package com.nortatec.app.imagepicker.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import java.util.Locale;

/**
 * 选择器的显示工具.
 */
public class ImagePickerUtils {

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        // E.g. 3725000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, so 1:02:05; 65000 ms
        // gives 1:05.
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds % 60);
    }

    /**
     * Tints the box with accentColor when checked and normalColor otherwise.
     */
    public static void setCheckBoxTint(AppCompatCheckBox checkBox, int normalColor, int accentColor) {
        // State sets match in order, so the checked entry must come before the empty set, which
        // matches every state.
        ColorStateList tint = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{accentColor, normalColor});
        CompoundButtonCompat.setButtonTintList(checkBox, tint);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
