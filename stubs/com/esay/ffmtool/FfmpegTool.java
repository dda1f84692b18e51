// Stands in for the FFmpeg wrapper com.esay.ffmtool.FfmpegTool, which no registry serves; its
// one-frame extraction is done with MediaMetadataRetriever instead of native FFmpeg.
package com.esay.ffmtool;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video frame extraction.
 */
public class FfmpegTool {

    /**
     * Writes the frame at timeSec of the video as a JPEG of (width × scale) × (height × scale)
     * to outFile. Returns 0 on success, -1 when no frame could be read or written.
     */
    public static int a(String videoPath, String outFile, float timeSec, int width, int height, float scale) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime((long) (timeSec * 1000000L), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        if (frame == null) {
            return -1;
        }
        int outWidth = Math.max(1, Math.round(width * scale));
        int outHeight = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(frame, outWidth, outHeight, true);
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return -1;
        } finally {
            if (scaled != frame) {
                scaled.recycle();
            }
            frame.recycle();
        }
        return 0;
    }
}
