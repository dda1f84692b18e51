package com.nortatec.app.commonapp.storage;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.nortatec.app.commonapp.base.BaseApplication;

import java.io.File;

/**
 * The app's folders under its external files directory (internal files when there is no external
 * storage). Each getter creates its folder; a true argument ends the path with a separator.
 */
public class StorageUtils {

    private static final String DIR_GIF = "gif";
    private static final String DIR_IMAGE = "image";
    private static final String DIR_VIDEO = "video";
    private static final String DIR_CAMERA = "camera";
    private static final String DIR_TEMP = "temp";
    private static final String DIR_FILE = "file";
    private static final String DIR_IM = "im";
    private static final String DIR_LOG = "log";
    private static final String DIR_CRASH = "crash";

    private static String getRootDirectory() {
        Context context = BaseApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    private static String getDirectory(String name, boolean withSeparator) {
        String path = createDirectoryPath(getRootDirectory(), name);
        return withSeparator ? path + File.separator : path;
    }

    public static String getGifDirectory() {
        return getGifDirectory(false);
    }

    public static String getGifDirectory(boolean withSeparator) {
        return getDirectory(DIR_GIF, withSeparator);
    }

    public static String getImageDirectory() {
        return getImageDirectory(false);
    }

    public static String getImageDirectory(boolean withSeparator) {
        return getDirectory(DIR_IMAGE, withSeparator);
    }

    public static String getVideoDirectory() {
        return getVideoDirectory(false);
    }

    public static String getVideoDirectory(boolean withSeparator) {
        return getDirectory(DIR_VIDEO, withSeparator);
    }

    public static String getCameraDirectory(boolean withSeparator) {
        return getDirectory(DIR_CAMERA, withSeparator);
    }

    public static String getTempDirectory(boolean withSeparator) {
        return getDirectory(DIR_TEMP, withSeparator);
    }

    public static String getFileDirectory() {
        return getDirectory(DIR_FILE, false);
    }

    public static String getImDirectory() {
        return getDirectory(DIR_IM, false);
    }

    public static String getLogDirectory() {
        return getDirectory(DIR_LOG, false);
    }

    /**
     * Where crash logs are written and from where they are uploaded.
     */
    public static String getCrashDirectory() {
        return getDirectory(DIR_CRASH, false);
    }

    /**
     * Same as getCrashDirectory.
     */
    public static String getCrashLogPath() {
        return getCrashDirectory();
    }

    /**
     * The app's external cache directory (internal cache without external storage).
     */
    public static String getExternalCacheRoot(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        return cache.getAbsolutePath();
    }

    /**
     * Free bytes on the volume holding the directory.
     */
    public static long getAvailableBytes(String directory) {
        StatFs statFs = new StatFs(directory);
        return statFs.getAvailableBytes();
    }

    /**
     * dir/name, created as a directory when missing.
     */
    public static String createDirectoryPath(String dir, String name) {
        File directory = new File(dir, name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * dir/name when it exists, otherwise "".
     */
    public static String getExistingFilePath(String dir, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        File file = new File(dir, name);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * dir/name, with dir and an empty file created when missing (HotPatchManager checks that the
     * file exists before writing its config).
     */
    public static String createFilePath(String dir, String name) {
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, name);
        try {
            file.createNewFile();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
