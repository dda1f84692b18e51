/*
 * Scrolls one child view horizontally across the screen one pixel per step, then reports
 * completion. setContent measures the child's natural width, and start resets the scroll position
 * and posts this Runnable. Each run moves the inner LinearLayout and reposts itself until the
 * content has fully crossed, then calls the callback. Touches are ignored and the view stays GONE
 * until the first step runs.
 */
package com.nortatec.app.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class MarqueeView extends HorizontalScrollView implements Runnable {

    /**
     * 从左向右
     */
    public static final int DIRECTION_LEFT = 1;

    /**
     * 从右向左
     */
    public static final int DIRECTION_RIGHT = 2;

    private int scrollSpeed = 5;
    private int scrollX;
    private int scrollDirection = DIRECTION_RIGHT;
    private LinearLayout content;
    private int screenWidth;
    private int contentWidth;
    private ScrollCallback callback;

    public interface ScrollCallback {
        /**
         * Marquee complete callback
         *
         * @param success true normally
         */
        void end(boolean success);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false so the user cannot scroll or stop the marquee by hand.
        return false;
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFillViewport(true);
        setVisibility(GONE);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // screenWidth stays 0 if no window manager is returned. In that case DIRECTION_RIGHT
            // starts at 0 and DIRECTION_LEFT finishes after one step.
            screenWidth = metrics.widthPixels;
        }
        content = new LinearLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(params);
        content.setOrientation(LinearLayout.HORIZONTAL);
        addView(content);
    }

    /**
     * Set view in marquee for scrolling
     *
     * @param view content
     */
    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view);
        // A measure spec of 0 means UNSPECIFIED on both axes, so this yields the child's full
        // natural width, even when it is wider than the screen.
        view.measure(0, 0);
        contentWidth = view.getMeasuredWidth();
    }

    public int getContentHeight() {
        return content.getMeasuredHeight();
    }

    public void start() {
        stop();
        // DIRECTION_RIGHT starts at −screenWidth, which places the content just beyond the right
        // edge. DIRECTION_LEFT starts at contentWidth, which places it just beyond the left edge.
        scrollX = scrollDirection == DIRECTION_LEFT ? contentWidth : -screenWidth;
        post(this);
    }

    public void stop() {
        removeCallbacks(this);
    }

    public void setScrollSpeed(int speed) {
        this.scrollSpeed = speed;
    }

    public void setScrollDirection(int direction) {
        this.scrollDirection = direction;
    }

    private void finish() {
        // The callback must be set before scrolling ends. A null callback throws here.
        callback.end(true);
        stop();
    }

    private void scheduleNext() {
        // Integer division sets the delay. Speed 5 gives 10 ms per pixel, any speed above 50 gives
        // 0 ms, and speed 0 throws ArithmeticException.
        postDelayed(this, 50 / scrollSpeed);
    }

    @Override
    public void run() {
        setVisibility(VISIBLE);
        switch (scrollDirection) {
            case DIRECTION_LEFT:
                content.scrollTo(scrollX, 0);
                --scrollX;
                if (-scrollX >= screenWidth) {
                    finish();
                } else {
                    scheduleNext();
                }
                break;
            case DIRECTION_RIGHT:
                content.scrollTo(scrollX, 0);
                ++scrollX;
                // Finishes once the content has fully left on the left side. For example, with
                // screenWidth 1080 and contentWidth 400, this takes 1480 steps, about 14.8 s at
                // speed 5.
                if (scrollX >= contentWidth) {
                    finish();
                } else {
                    scheduleNext();
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }
}
