/*
 * Reads a video's width, height and duration through MediaMetadataRetriever into a three-slot long
 * array; missing, unparsable or unreadable values become 0 instead of throwing.
 */
package com.nortatec.app.common.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * 媒体文件信息
 */
public class MediaUtils {

    /**
     * 读取视频信息
     *
     * @return {宽, 高, 时长(毫秒)}, 读取不到的项为 0
     */
    public static long[] getMediaInfo(String path) {
        // The array starts as all zeros, so a step that fails leaves its slot and every later slot
        // at 0.
        long[] info = new long[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException for a bad path, which the
            // RuntimeException catch below handles.
            retriever.setDataSource(path);
            info[0] = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[1] = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info[2] = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // 无法读取时保持 0
        } finally {
            try {
                // Released in finally so the retriever's resources are freed even when reading
                // failed.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // "1920" gives 1920, while "12.5" throws NumberFormatException and gives 0.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
