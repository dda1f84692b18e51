// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no reachable
// registry serves; the work is handed on to the served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The view shown above the content while it is pulled down and refreshing.
 */
public interface RefreshHeader {

    /**
     * The header's view.
     */
    @NonNull
    View getView();

    /**
     * How the header moves with the content.
     */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * Sets the theme colours.
     */
    void setPrimaryColors(int... colors);

    /**
     * Called once the layout has measured the header.
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * Called while the header is dragged or springs back.
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * Called when the pull is released past the trigger point.
     */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Called when the refresh animation starts.
     */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * Called when the refresh ends; returns the time in milliseconds its end animation needs.
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    /**
     * Called on a horizontal drag when {@link #isSupportHorizontalDrag()}.
     */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * Whether the header follows horizontal drags.
     */
    boolean isSupportHorizontalDrag();

    /**
     * Called when the layout's state changes.
     */
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
