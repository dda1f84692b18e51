/*
 * Frame-selection rule that keeps every interval-th decoded output buffer, counting from the first
 * one; an interval of 0 keeps all of them.
 */
package com.nortatec.media_demo.frame;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import androidx.annotation.NonNull;

import com.nortatec.media_demo.util.YuvToRgbConverter;

/**
 * 视频帧提取回调--间隔一段时间(帧)提取一帧
 */
public class IntervalFrameCallback extends FrameExtractCallback {
    // 间隔帧数
    private int interval;

    private int frameCounter;

    public IntervalFrameCallback(YuvToRgbConverter converter, MediaExtractor extractor, int frameCount, FrameListener listener) {
        super(converter, extractor, listener);
        interval = frameCount;
        frameCounter = 0;
    }

    @Override
    protected boolean acceptFrame(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        // Because || short-circuits, the counter only advances when interval is non-zero, which
        // also avoids a modulo by zero. With interval 3, buffers 0, 3, 6 and so on are kept.
        return interval == 0 || frameCounter++ % interval == 0;
    }
}
