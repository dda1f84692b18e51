/*
 * Frame-selection rule that keeps frames whose presentation time falls within the first window
 * microseconds of each period; a period of 0 keeps every frame.
 */
package com.nortatec.media_demo.frame;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import androidx.annotation.NonNull;

import com.nortatec.media_demo.util.YuvToRgbConverter;

/**
 * 视频帧提取回调--按时间周期提取帧
 */
public class TimeRangeFrameCallback extends FrameExtractCallback {
    // 周期(微秒)
    private double period;
    // 窗口宽度(微秒)
    private double window;

    public TimeRangeFrameCallback(YuvToRgbConverter converter, MediaExtractor extractor,
                                  double period, double window, FrameListener listener) {
        super(converter, extractor, listener);
        this.period = period;
        this.window = window;
    }

    @Override
    protected boolean acceptFrame(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
        // For example, with period 1,000,000 and window 100,000, a time of 2,050,000 leaves 50,000
        // and is kept, while 2,500,000 leaves 500,000 and is dropped. A window of 0 or less drops
        // every frame with a non-negative time.
        return period == 0 || (info.presentationTimeUs) % period < window;
    }
}
