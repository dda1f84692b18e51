/*
 * Touch-driven record button. ACTION_DOWN posts two delayed runnables: startRecord runs after
 * LONG_PRESS_TIME, marks recording and notifies onRecordStart, and maxReached ends the recording
 * MAX_DURATION later. A release before startRecord runs cancels both runnables and counts as a
 * short click, but a cancel does not. A release while recording, or maxReached firing, goes
 * through endRecord, which reports the elapsed time. The pressed and recording flags drive onDraw,
 * which redraws every frame while recording to sweep the progress arc.
 */
package com.nortatec.app.commonapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Record button: a tap reports onShortClick; a long press records, drawing its progress around
 * the button, until release or MAX_DURATION, then reports onRecordEnd with state 0 (shorter than
 * MIN_DURATION) or 1 (a finished recording) and the duration in ms.
 */
public class VideoControlView extends View {

    public static final int STATE_TOO_SHORT = 0;
    public static final int STATE_FINISHED = 1;

    /**
     * This is the hold time before a press becomes a recording; MIN and MAX durations are measured
     * from the start of recording, not from the touch.
     */
    private static final long LONG_PRESS_TIME = 500;
    private static final long MIN_DURATION = 1000;
    private static final long MAX_DURATION = 15000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private OnRecordListener listener;
    private boolean pressed;
    private boolean recording;
    /**
     * Uptime at the moment recording began; endRecord and onDraw read it.
     */
    private long recordStartTime;

    private final Runnable startRecord = () -> {
        recording = true;
        recordStartTime = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onRecordStart();
        }
        invalidate();
    };

    /**
     * It is posted LONG_PRESS_TIME + MAX_DURATION after the touch, so it fires 15000 ms after
     * startRecord runs.
     */
    private final Runnable maxReached = () -> endRecord();

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                postDelayed(startRecord, LONG_PRESS_TIME);
                postDelayed(maxReached, LONG_PRESS_TIME + MAX_DURATION);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up that arrives after endRecord has already run (e.g. maxReached fired while
                // the finger was still down) does nothing, so there is no second report and no
                // short click.
                if (!pressed) {
                    return true;
                }
                if (recording) {
                    endRecord();
                } else {
                    pressed = false;
                    removeCallbacks(startRecord);
                    removeCallbacks(maxReached);
                    invalidate();
                    // A cancelled gesture clears the press but does not count as a tap.
                    if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                        listener.onShortClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Both runnables are removed first so neither fires after the end. If recording never started,
     * only the press is cleared and nothing is reported.
     */
    private void endRecord() {
        removeCallbacks(startRecord);
        removeCallbacks(maxReached);
        pressed = false;
        if (!recording) {
            return;
        }
        recording = false;
        long duration = SystemClock.uptimeMillis() - recordStartTime;
        invalidate();
        if (listener != null) {
            // E.g. a 700 ms recording reports STATE_TOO_SHORT with 700 ms.
            listener.onRecordEnd(duration < MIN_DURATION ? STATE_TOO_SHORT : STATE_FINISHED, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending callbacks are dropped so a detached view does not later start or end a
        // recording.
        removeCallbacks(startRecord);
        removeCallbacks(maxReached);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        // Radii are fractions of the largest circle that fits. Pressing grows the translucent ring
        // to full size and shrinks the white core from 0.6 to 0.5.
        float stroke = outer / 8;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88FFFFFF);
        canvas.drawCircle(cx, cy, pressed ? outer : outer * 0.8f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, pressed ? outer * 0.5f : outer * 0.6f, paint);
        if (recording) {
            // E.g. 6000 ms into recording the progress is 0.4, so the arc sweeps 144 degrees
            // clockwise from 12 o'clock; progress is capped at a full circle.
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - recordStartTime) / (float) MAX_DURATION);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.GREEN);
            // The arc rectangle is inset by half the stroke so the arc's outer edge stays inside
            // the view.
            arcRect.set(cx - outer + stroke / 2, cy - outer + stroke / 2, cx + outer - stroke / 2, cy + outer - stroke / 2);
            canvas.drawArc(arcRect, -90, 360 * progress, false, paint);
            // Frames keep being requested while recording, so the arc advances without any other
            // trigger.
            postInvalidateOnAnimation();
        }
    }

    /**
     * What the button reports; onShortClick does nothing unless overridden.
     */
    public abstract static class OnRecordListener {

        public void onShortClick() {
        }

        public abstract void onRecordStart();

        public abstract void onRecordEnd(int state, long duration);
    }
}
