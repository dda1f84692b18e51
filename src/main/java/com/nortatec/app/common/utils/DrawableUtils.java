/*
 * Builds view backgrounds in code: GradientDrawables with a fill, corner radius and stroke, a
 * four-colour ColorStateList keyed on pressed, focused, enabled and window-focused states, and a
 * pressed/normal StateListDrawable. createRoundedDrawable is createStrokedDrawable with a
 * zero-width stroke.
 */
package com.nortatec.app.common.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    public static GradientDrawable createRoundedDrawable(int radius, int solidColor) {
        return createStrokedDrawable(0, radius, 0, solidColor);
    }

    public static GradientDrawable createStrokedDrawable(int strokeWidth, int radius, int strokeColor, int solidColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(solidColor);
        gd.setCornerRadius(radius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // Each colour sits at the same index as its state set, and the list returns the colour of
        // the first set the view's state matches, so the order matters. The empty last set matches
        // anything and gives normal, and a disabled, unfocused view in a focused window gets
        // unable.
        int[] colors = new int[]{ pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static StateListDrawable createSelector(GradientDrawable normal, GradientDrawable pressed){
        StateListDrawable bg=new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed},pressed);
        // The negative attribute requires the pressed state to be absent.
        bg.addState(new int[]{-android.R.attr.state_pressed},normal);
        return bg;
    }
}
