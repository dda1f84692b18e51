/*
 * Reads the duration, width and height of a local video through MediaMetadataRetriever and returns
 * them as ints, using 0 for any value that could not be read.
 */
package com.nortatec.app.svideo.util;

import android.media.MediaMetadataRetriever;

/**
 * 读取本地视频的元数据
 */
public class VideoMetadataUtils {

    /**
     * 返回 {时长(毫秒), 宽, 高}，读取失败的项为 0
     */
    public static int[] extractVideoSize(String path) {
        int[] sizes = new int[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Any failure, including a bad path in setDataSource, stops reading and leaves the
        // remaining slots at 0 instead of throwing.
        try {
            retriever.setDataSource(path);
            sizes[0] = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            sizes[1] = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            sizes[2] = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ignored) {
        } finally {
            // release is wrapped too, so an error while releasing cannot throw away the sizes
            // already read.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return sizes;
    }

    private static int parseInt(String value) {
        try {
            // A null value or a non-integer string becomes 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
