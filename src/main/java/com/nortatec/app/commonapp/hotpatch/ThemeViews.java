/*
 * Public entry point for hot-patch-aware theming, which applies colors to views and exposes
 * lookups from the package-private HotpatchResources. Every method resolves its value again
 * through HotpatchResources on each call. A view therefore reflects the current package's colors
 * only when one of these methods is called on it again. The Hex variants turn a resolved color
 * into a lowercase "#aarrggbb" string.
 */
package com.nortatec.app.commonapp.hotpatch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.common.utils.DrawableUtils;

import java.util.List;

public class ThemeViews {

    private static final float ALPHA_HIGH = 0.8f;
    private static final float ALPHA_LOW = 0.4f;

    public static void setBackgroundTint(@NonNull View view, @ColorRes int colorId) {
        // The resolved color becomes a single-color tint list, so the background gets the same
        // tint in every state.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(HotpatchResources.getColor(view.getContext(), colorId)));
    }

    /**
     * Same as setBackgroundTint, under the name the live list adapter calls.
     */
    public static void applyTint(@NonNull View view, @ColorRes int colorId) {
        setBackgroundTint(view, colorId);
    }

    public static void setTextColorState(@NonNull TextView textView, @ColorRes int colorId) {
        int colorInt = HotpatchResources.getColor(textView.getContext(), colorId);
        // Keeps the RGB bits and replaces the alpha with 0x66 (102 of 255, about 40%). For
        // example, 0xFF336699 becomes 0x66336699.
        int translucentColor = (colorInt & 0x00ffffff) | 0x66000000;

        // The full color and its translucent copy alternate across the four state slots that
        // DrawableUtils builds.
        textView.setTextColor(DrawableUtils.createColorStateList(colorInt, translucentColor, colorInt, translucentColor));
    }

    public static void setTextColors(@NonNull TextView textView, @ColorRes int colorId1, @ColorRes int colorId2) {
        int color1 = HotpatchResources.getColor(textView.getContext(), colorId1);
        int color2 = HotpatchResources.getColor(textView.getContext(), colorId2);

        // Same layout as setTextColorState, but with two independently resolved colors in place of
        // a color and its translucent copy.
        textView.setTextColor(DrawableUtils.createColorStateList(color1, color2, color1, color2));
    }

    public static void setTabColors(@NonNull TabLayout tabLayout, @ColorRes int colorId1, @ColorRes int colorId2) {
        // TabLayout.setTabTextColors takes the normal color first and the selected color second,
        // so colorId1 is used for unselected tabs and colorId2 for the selected tab.
        tabLayout.setTabTextColors(HotpatchResources.getColor(tabLayout.getContext(), colorId1), HotpatchResources.getColor(tabLayout.getContext(), colorId2));
    }

    public static String getColorHex(@NonNull Context context, @ColorRes int colorId) {
        // Example: a resolved opaque red yields "#ffff0000".
        return HotpatchResources.colorToHex(HotpatchResources.getColor(context, colorId));
    }

    public static int getColor(@NonNull Context context, @ColorRes int colorId) {
        return HotpatchResources.getColor(context, colorId);
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        return HotpatchResources.getDrawable(context, id);
    }

    public static int getTabColorNormal(@NonNull Context context, @ColorRes int colorId) {
        return HotpatchResources.getTabColorNormal(context, colorId);
    }

    public static String getTabColorNormalHex(@NonNull Context context, @ColorRes int colorId) {
        // Reads the normal tab color from tabbars/tab_color_normal in the package rather than from
        // colors.
        return HotpatchResources.colorToHex(HotpatchResources.getTabColorNormal(context, colorId));
    }

    public static int getTabColorSelect(@NonNull Context context, @ColorRes int colorId) {
        return HotpatchResources.getTabColorSelect(context, colorId);
    }

    public static String getTabColorSelectHex(@NonNull Context context, @ColorRes int colorId) {
        return HotpatchResources.colorToHex(HotpatchResources.getTabColorSelect(context, colorId));
    }

    public static List<String> getTabTitles() {
        // The list is empty when the package has no titles file, so callers need their own default
        // titles.
        return HotpatchResources.getTabTitles();
    }
}
