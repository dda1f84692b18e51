/*
 * ViewPager whose touch handling can be turned off with setNoScroll. While it is off, the pager
 * neither intercepts nor consumes touches, so child views still get them and setCurrentItem still
 * changes pages.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止手势滑动的ViewPager
 */
public class ControlViewpager extends ViewPager {

    private boolean noScroll;

    public ControlViewpager(@NonNull Context context) {
        super(context);
    }

    public ControlViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true 时不响应手势滑动，代码切页不受影响
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While noScroll is true, short-circuit evaluation skips ViewPager's touch logic entirely.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
