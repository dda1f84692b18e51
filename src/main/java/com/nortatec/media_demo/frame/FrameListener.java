/*
 * Receives extraction results, either as bitmaps from the decoder callbacks or as image files from
 * ThumbnailGenerator.
 */
package com.nortatec.media_demo.frame;

import android.graphics.Bitmap;

/**
 * 图片提取回调接口
 */
public interface FrameListener {
    void onVideoInfo(int width, int height, int degree, long duration, int frameRate, int imgCount);

    /**
     * Exactly one of filePath and bitmap is set by the shown callers. The time is in microseconds
     * from the decoder callbacks but in milliseconds from ThumbnailGenerator.
     */
    void onFrame(String filePath, Bitmap bitmap, long time, int index);

    void onEnd();
}
