/*
 * Slows vertical flings of a RecyclerView by scaling the fling velocity before passing it on.
 * Horizontal velocity is left at full strength.
 */
package com.nortatec.app.live.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @desc: 直播列表RecyclerView
 */

public class LiveListRecyclerView extends RecyclerView {

    /**
     * RecyclerView 列表滑动的X轴缩放比例
     */
    private static final float SCALE_X = 1.0f;

    /**
     * RecyclerView 列表滑动的Y轴缩放比例
     */
    private static final float SCALE_Y = 0.6f;

    public LiveListRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LiveListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int dx, int dy) {
        // The y velocity is multiplied by 0.6 and truncated toward zero. For example, dy 5000
        // becomes 3000 and dy −1001 becomes −600. The result decides whether a fling starts.
        return super.fling((int) (SCALE_X * dx), (int) (SCALE_Y * dy));
    }
}
