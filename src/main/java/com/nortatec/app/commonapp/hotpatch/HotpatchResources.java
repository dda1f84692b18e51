/*
 * Lets a hot-patch package override the app's colors, images and tab bar titles, falling back to
 * the bundled resources. Every lookup first asks HotPatchManager.getCurrentPackageDir() for the
 * active package directory, then looks for a file in a subdirectory of it. For colors and images,
 * the file is named after the resource's entry name: entry.txt holds a color string and entry.png
 * holds an image. A missing directory, file or stream, or content that cannot be parsed, returns
 * the value ContextCompat gives for the same id. Tab titles have no bundled fallback and come back
 * as an empty list instead. Nothing is cached, so the package directory is read again on each
 * call.
 */
package com.nortatec.app.commonapp.hotpatch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.nortatec.app.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 资源包内的资源读取
 */
class HotpatchResources {

    private static final String TAG = "d";

    private static final String COLORS_DIR = "colors";
    private static final String IMAGES_DIR = "images";

    private static final String TABBARS_DIR = "tabbars";

    private static final String TAB_COLOR_NORMAL = "tab_color_normal";
    private static final String TAB_COLOR_SELECT = "tab_color_select";
    private static final String TAB_TITLES = "tab_titles";

    /**
     * color的整型值转成16进制的字符串值
     *
     * @param color color的整型值
     * @return color的字符串值
     */
    static String colorToHex(@ColorInt int color) {
        String alpha = Integer.toHexString(Color.alpha(color));
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));

        if (alpha.length() < 2) {
            alpha = "0" + alpha;
        }
        if (red.length() < 2) {
            red = "0" + red;
        }
        if (green.length() < 2) {
            green = "0" + green;
        }
        if (blue.length() < 2) {
            blue = "0" + blue;
        }

        return "#" + alpha + red + green + blue;
    }

    static int getColor(@NonNull Context context, @ColorRes int colorId) {
        // The leading "/" in the child path still resolves under the package directory through
        // File(parent, child).
        return loadColor(context, colorId, "/" + COLORS_DIR);
    }

    static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableId) {
        String currentHotpatchFilesDir = HotPatchManager.getCurrentPackageDir();
        if (TextUtils.isEmpty(currentHotpatchFilesDir)) {
            return ContextCompat.getDrawable(context, drawableId);
        }

        File imagesDir = new File(currentHotpatchFilesDir, IMAGES_DIR);
        if (!imagesDir.exists()) {
            return ContextCompat.getDrawable(context, drawableId);
        }

        // The lookup key is the resource entry name, not the numeric id. So R.drawable.icon_home
        // maps to images/icon_home.png, and ids keep working across builds.
        String resEntryName = context.getResources().getResourceEntryName(drawableId);
        if (TextUtils.isEmpty(resEntryName)) {
            return ContextCompat.getDrawable(context, drawableId);
        }
        File pngFile = new File(imagesDir, resEntryName + ".png");
        if (!pngFile.exists() || !pngFile.isFile()) {
            return ContextCompat.getDrawable(context, drawableId);
        }

        Log.d(TAG, "readImage: " + pngFile.getAbsolutePath());

        Drawable drawable = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pngFile);
        } catch (Exception e) {
            Log.e(TAG, "读取image：" + resEntryName + " 失败!");
        }

        // A null stream here means the open failed above, so there is nothing to decode.
        if (fis == null) {
            return ContextCompat.getDrawable(context, drawableId);
        }

        try {
            TypedValue value = new TypedValue();
            // Marking the stream with the screen density makes the PNG count as already sized for
            // this device, so it is drawn without density scaling.
            value.density = context.getResources().getDisplayMetrics().densityDpi;
            drawable = Drawable.createFromResourceStream(context.getResources(), value, fis, null);
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(context, drawableId);
            }
        } catch (Exception e) {
            Log.e(TAG, "读取image：" + resEntryName + " 失败!");
            drawable = ContextCompat.getDrawable(context, drawableId);
        } finally {
            // The stream is closed on every path once it has been opened, including when decoding
            // fails.
            IoUtils.closeQuietly(fis);
        }

        return drawable;
    }

    static int getTabColorNormal(@NonNull Context context, @ColorRes int colorId) {
        return loadColor(context, colorId, "/" + TABBARS_DIR + "/" + TAB_COLOR_NORMAL);
    }

    static int getTabColorSelect(@NonNull Context context, @ColorRes int colorId) {
        return loadColor(context, colorId, "/" + TABBARS_DIR + "/" + TAB_COLOR_SELECT);
    }

    static List<String> getTabTitles() {
        return loadStrings("/" + TABBARS_DIR + "/" + TAB_TITLES, TAB_TITLES);
    }

    /**
     * desDir is the subdirectory relative to the package directory, and colorId supplies both the
     * entry name and the fallback color.
     */
    private static int loadColor(@NonNull Context context, @ColorRes int colorId, String desDir) {
        String currentHotpatchFilesDir = HotPatchManager.getCurrentPackageDir();
        if (TextUtils.isEmpty(currentHotpatchFilesDir)) {
            return ContextCompat.getColor(context, colorId);
        }

        File srcDir = new File(currentHotpatchFilesDir, desDir);
        if (!srcDir.exists()) {
            return ContextCompat.getColor(context, colorId);
        }

        String resEntryName = context.getResources().getResourceEntryName(colorId);
        if (TextUtils.isEmpty(resEntryName)) {
            return ContextCompat.getColor(context, colorId);
        }
        File txtFile = new File(srcDir, resEntryName + ".txt");
        if (!txtFile.exists() || !txtFile.isFile()) {
            return ContextCompat.getColor(context, colorId);
        }

        Log.d(TAG, "readColor: " + txtFile.getAbsolutePath());

        StringBuilder stringBuilder = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(txtFile);
        } catch (Exception e) {
            Log.e(TAG, "读取color：" + resEntryName + " 失败!");
        }

        if (fis == null) {
            return ContextCompat.getColor(context, colorId);
        }

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String str;
            // Lines are joined with no separator, so a file holding "#FF" and "0000" on two lines
            // yields "#FF0000". A read error keeps whatever was read before it.
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
        } catch (Exception e) {
            Log.e(TAG, "读取color：" + resEntryName + " 失败!");
        } finally {
            // Closing the reader also closes the wrapped file stream.
            IoUtils.closeQuietly(bufferedReader);
        }

        String colorStr = stringBuilder.toString().trim();
        if (TextUtils.isEmpty(colorStr)) {
            return ContextCompat.getColor(context, colorId);
        }
        // Text without a leading "#" falls back to the bundled color. Color.parseColor accepts
        // only #RRGGBB or #AARRGGBB, and any other text after "#" also falls back to the bundled
        // color.
        if (!colorStr.startsWith("#")) {
            return ContextCompat.getColor(context, colorId);
        }

        try {
            return Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "读取color：" + resEntryName + " 失败!");
            return ContextCompat.getColor(context, colorId);
        }
    }

    /**
     * Each line of fileName.txt becomes one list entry, blank lines included. A read error
     * part-way returns the lines read so far.
     */
    private static List<String> loadStrings(@NonNull String desDir, @NonNull String fileName) {
        String currentHotpatchFilesDir = HotPatchManager.getCurrentPackageDir();
        if (TextUtils.isEmpty(currentHotpatchFilesDir)) {
            return new ArrayList<>();
        }

        File srcDir = new File(currentHotpatchFilesDir, desDir);
        if (!srcDir.exists()) {
            return new ArrayList<>();
        }

        if (TextUtils.isEmpty(fileName)) {
            return new ArrayList<>();
        }

        File txtFile = new File(srcDir, fileName + ".txt");
        if (!txtFile.exists() || !txtFile.isFile()) {
            return new ArrayList<>();
        }

        Log.d(TAG, "readStrings: " + txtFile.getAbsolutePath());

        List<String> list = new ArrayList<>();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(txtFile);
        } catch (Exception e) {
            Log.e(TAG, "读取strings：" + fileName + " 失败!");
        }

        if (fis == null) {
            return new ArrayList<>();
        }

        BufferedReader bufferedReader = null;
        try {
            // No charset is given, so the platform default charset decodes the file.
            bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                list.add(str);
            }
        } catch (Exception e) {
            Log.e(TAG, "读取strings：" + fileName + " 失败!");
        } finally {
            IoUtils.closeQuietly(bufferedReader);
        }

        return list;
    }
}
