/*
 * Video helpers: one forwards to MediaUtils for width, height and duration, and the other takes a
 * frame from a video and writes it as a JPEG cover file, reporting whether that worked.
 */
package com.nortatec.app.common.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频文件辅助方法
 */
public class FileUtils2 {

    /**
     * 同 MediaUtils.getMediaInfo: {宽, 高, 时长(毫秒)}
     */
    public static long[] getMediaInfo(String path) {
        return MediaUtils.getMediaInfo(path);
    }

    /**
     * 取视频首帧保存为 JPEG
     *
     * @return 是否保存成功
     */
    public static boolean saveVideoThumbnail(String videoPath, String coverPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream outputStream = null;
        try {
            retriever.setDataSource(videoPath);
            // Without a time argument the retriever chooses the frame itself; null means no frame
            // could be decoded, which counts as failure.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return false;
            }
            File file = new File(coverPath);
            // Missing parent folders are created so that a cover path in a new directory can still
            // be opened for writing.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(file);
            // Quality 90 on a scale of 0 to 100; compress returns false if encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (RuntimeException | IOException e) {
            return false;
        } finally {
            // The finally block runs on every path, including the early false returns, so the
            // stream is closed and the retriever released each time.
            IoUtils.closeQuietly(outputStream);
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
