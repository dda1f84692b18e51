/*
 * Public helpers that check a path for video or GIF by delegating to MediaUtils.
 */
package com.nortatec.app.imagepicker;

import com.nortatec.app.imagepicker.utils.MediaUtils;

/**
 * 媒体类型工具
 */
public class MediaTypes {

    public static boolean isVideo(String path) {
        return MediaUtils.isVideo(path);
    }

    public static boolean isGif(String path) {
        return MediaUtils.isGif(path);
    }
}
