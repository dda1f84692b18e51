/*
 * Image view that cycles through a list of bitmaps by posting a Runnable to itself every
 * frameDelay milliseconds, 100 by default. setFrames restarts from the first frame, and
 * showNextFrame shows the current frame and schedules the next one. Attaching to and detaching
 * from the window cancel that schedule, and attaching starts it again.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

/**
 * 循环播放一组帧图的动图预览
 */
public class GifFrameView extends AppCompatImageView {

    private List<Bitmap> frames;

    private long frameDelay = 100;

    private int frameIndex;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
        }
    };

    public GifFrameView(Context context) {
        super(context);
    }

    public GifFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置帧图并从第一帧开始播放
     */
    public GifFrameView setFrames(List<Bitmap> frames) {
        this.frames = frames;
        frameIndex = 0;
        // Cancels any pending post before showing a frame, so calling setFrames again does not
        // start a second loop.
        removeCallbacks(nextFrame);
        showNextFrame();
        return this;
    }

    /**
     * 每帧停留时长（毫秒）
     */
    public void setFrameDelay(long frameDelay) {
        // Takes effect from the next post; a post already pending keeps its old delay.
        this.frameDelay = frameDelay;
    }

    private void showNextFrame() {
        // A null or empty list clears the image and stops the loop.
        if (frames == null || frames.isEmpty()) {
            setImageBitmap(null);
            return;
        }
        // The modulo wraps the index: with 3 frames, counts 0, 1, 2, 3 show frames 0, 1, 2, 0.
        setImageBitmap(frames.get(frameIndex % frames.size()));
        frameIndex++;
        // A single frame is shown once and never posted again.
        if (frames.size() > 1) {
            postDelayed(nextFrame, frameDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any pending post before rescheduling, so attaching cannot stack two loops.
        removeCallbacks(nextFrame);
        if (frames != null && frames.size() > 1) {
            postDelayed(nextFrame, frameDelay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no frames are posted while the view is off screen.
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
