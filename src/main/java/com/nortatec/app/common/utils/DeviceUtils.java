/*
 * Static helpers that turn app and device facts into plain values: the package's version code and
 * name, a device identifier, build strings, screen size, network type and system bar heights. The
 * version lookups, network type and bar heights fall back to 0 or an empty string when the
 * platform gives nothing. The Context arguments are not checked for null.
 */
package com.nortatec.app.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    /**
     * SharedPreferences file and key that keep the generated fallback id across launches.
     */
    private static final String DEVICE_PREFERENCE = "device";
    private static final String DEVICE_ID_KEY = "device_id";

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is an int field widened to long; the result is 0 when the package lookup
        // failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 同 getVersionName
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A null result makes the version getters return 0 or an empty string.
            return null;
        }
    }

    /**
     * 设备标识: ANDROID_ID, 取不到时使用首次生成并保存的 UUID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Reached only when ANDROID_ID is null or empty; the stored id is created once and reused
        // afterwards, so it stays the same until the app's data is cleared.
        SharedPreferences preferences = context.getSharedPreferences(DEVICE_PREFERENCE, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(DEVICE_ID_KEY, null);
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID is 36 characters with four hyphens, so removing them leaves 32 hex
            // characters.
            deviceId = UUID.randomUUID().toString().replaceAll("-", "");
            // apply() writes to disk in the background, so the id is returned before the write
            // finishes.
            preferences.edit().putString(DEVICE_ID_KEY, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * 同 getDeviceId
     */
    public static String getUuid(Context context) {
        return getDeviceId(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String[] getCpuAbis() {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * 屏幕信息, 格式为 宽x高
     */
    public static String getScreenInfo() {
        // The system resources give the metrics of the whole display, not of any one activity; a
        // 1080 by 2340 display yields "1080x2340".
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * 当前网络类型名称 (如 WIFI, MOBILE), 无网络时为空字符串
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both produce an empty
        // type name.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // Looks up the framework's own dimen resource by name; getIdentifier returns 0 when no
        // such resource exists, and that becomes a height of 0.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
