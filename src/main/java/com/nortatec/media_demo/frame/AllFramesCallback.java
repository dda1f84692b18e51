/*
 * Frame-selection rule for the MediaCodec callback that keeps every decoded frame, so each
 * non-end-of-stream output buffer is converted and handed to the listener.
 */
package com.nortatec.media_demo.frame;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import androidx.annotation.NonNull;

import com.nortatec.media_demo.util.YuvToRgbConverter;

/**
 * 视频帧提取回调--全部
 */
public class AllFramesCallback extends FrameExtractCallback {

    public AllFramesCallback(YuvToRgbConverter converter, MediaExtractor extractor, FrameListener listener) {
        super(converter, extractor, listener);
    }

    @Override
    protected boolean acceptFrame(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        return true;
    }
}
