package com.nortatec.app.svideo.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * i>自定义滑动时长</>
 */
public class DurationScroller extends Scroller {

    /**
     * i>固定的滑动时长</>
     */
    private int duration = 1500;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * The caller's duration is always replaced by the duration field, which is 1500 ms unless
     * setDuration changed it. Both overloads use it.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * i>设置滑动时长</>
     *
     * @param duration 滑动时长
     */
    public void setDuration(int duration) {
        // No range check is made; the new value only affects scrolls started after this call.
        this.duration = duration;
    }

    /**
     * i>获取滑动时长</>
     *
     * @return 滑动时长
     */
    public int getScrollDuration() {
        return duration;
    }
}
