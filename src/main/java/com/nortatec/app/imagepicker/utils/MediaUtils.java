/*
 * Tells media types apart by file-name suffix only, ignoring case; isVideo delegates to
 * isVideoFileName.
 */
package com.nortatec.app.imagepicker.utils;

import java.util.Locale;

/**
 * 按文件扩展名判断媒体类型.
 */
public class MediaUtils {

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".mov", ".avi", ".webm", ".flv", ".wmv", ".m4v", ".ts"};

    public static boolean isVideo(String path) {
        return isVideoFileName(path);
    }

    /** A path ending in ".gif", or the bare extension "gif" (an attachment's getExtension()). */
    public static boolean isGif(String path) {
        // Prefixing a dot lets a bare extension match: "GIF" becomes ".gif", and "a.gif" becomes
        // ".a.gif", which still ends in ".gif".
        return path != null && ("." + path.toLowerCase(Locale.ROOT)).endsWith(".gif");
    }

    public static boolean isVideoFileName(String name) {
        if (name == null) {
            return false;
        }
        // Lower-casing first makes e.g. "clip.MP4" match ".mp4".
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
