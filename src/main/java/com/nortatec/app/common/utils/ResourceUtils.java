/*
 * Looks up resource IDs by name at runtime in the calling context's own package. Each typed getter
 * fixes the resource type and funnels into getIdentifier, which calls Resources.getIdentifier.
 * That call returns 0 when no resource of that name and type exists, so callers must check for 0
 * before using the ID.
 */
package com.nortatec.app.common.utils;

import android.content.Context;

public class ResourceUtils {
    /**
     * These values are passed as the defType argument, so they must exactly match the Android
     * resource type names used in R classes.
     */
    private static final String idType = "id";
    private static final String stringType = "string";
    private static final String drawableType = "drawable";
    private static final String layoutType = "layout";
    private static final String styleType = "style";
    private static final String colorType = "color";
    private static final String dimenType = "dimen";
    private static final String animType = "anim";
    private static final String menuType = "menu";

    public static int getId(Context context, String idName) {
        return getIdentifier(context, idName, idType);
    }

    public static int getString(Context context, String strName) {
        return getIdentifier(context, strName, stringType);
    }

    public static int getDrawable(Context context, String drawableName) {
        return getIdentifier(context, drawableName, drawableType);
    }

    public static int getLayout(Context context, String layoutName) {
        return getIdentifier(context, layoutName, layoutType);
    }

    public static int getStyle(Context context, String styleName) {
        return getIdentifier(context, styleName, styleType);
    }

    public static int getColor(Context context, String colorName) {
        return getIdentifier(context, colorName, colorType);
    }

    public static int getDimen(Context context, String dimenName) {
        return getIdentifier(context, dimenName, dimenType);
    }

    public static int getAnim(Context context, String animName) {
        return getIdentifier(context, animName, animType);
    }

    public static int getMenu(Context context, String menuName) {
        return getIdentifier(context, menuName, menuType);
    }

    public static int getIdentifier(Context context, String valueName, String valueType) {
        // valueName is the bare entry name, such as "ic_back" with type "drawable"; the type and
        // package are supplied separately.
        return context.getResources().getIdentifier(valueName, valueType, context.getPackageName());
    }


}
