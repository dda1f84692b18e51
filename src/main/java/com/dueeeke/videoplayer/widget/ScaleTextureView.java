/*
 * Turns touches into pinch-zoom and one-finger panning of a TextureView by changing its scaleX,
 * scaleY and pivot. Events arrive through onTouch, or through handleTouch when a
 * GestureVideoController has this view registered as its gesture listener. handleTouch counts
 * pointers in touchMode: pinches adjust the scale between MIN_SCALE and MAX_SCALE, and drags move
 * the pivot only while scaling is true. The scaling and scaleReset flags are shared with
 * resetScale and onGestureEnd, and setScale passes them to the TextureScaleListener on every call.
 */
package com.dueeeke.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.listener.GestureTouchListener;
import com.dueeeke.videoplayer.listener.TextureScaleListener;

public class ScaleTextureView extends TextureView implements View.OnTouchListener, GestureTouchListener {

    private static final float MIN_SCALE = 1;
    /**
     * A pinch result at or above this is ignored, so the scale stays at its last value below 4.
     */
    public static final float MAX_SCALE = 4;

    private boolean touchEnabled = true;
    /**
     * Pointer count for the current gesture: ACTION_DOWN sets 1 and each ACTION_POINTER_DOWN adds
     * one. Pointer lifts leave it unchanged, so after a pinch a one-finger move neither pans nor
     * scales until the next ACTION_DOWN.
     */
    private int touchMode = 0;
    /**
     * Finger spread at the previous pinch step; each move scales by the change from this value and
     * then overwrites it.
     */
    private double lastPointerDistance = 0;
    private double currentPointerDistance = 0;
    private double lastX = 0;
    private double lastY = 0;
    private double downX = 0;
    private double downY = 0;
    private double lastRawX = 0;
    private double lastRawY = 0;
    /**
     * True once a two-finger move has happened, and while true one-finger drags move the pivot.
     * onGestureEnd and resetScale are where it can be cleared.
     */
    private boolean scaling;
    /**
     * 区分是否放大后又缩小回原始尺寸
     */
    private boolean scaleReset;

    private TextureScaleListener scaleListener;
    protected GestureVideoController videoController;

    public ScaleTextureView(Context context) {
        this(context, null);
    }

    public ScaleTextureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    /**
     * Setting a controller also marks the scale as reset and registers this view as the
     * controller's GestureTouchListener; passing null only clears the field.
     */
    public void setVideoController(GestureVideoController videoController) {
        this.videoController = videoController;
        scaleReset = true;
        if (this.videoController != null) {
            this.videoController.setGestureTouchListener(this);
        }
    }

    public void setTextureScaleListener(TextureScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * view是否可以触摸点击
     * 设置为不可触摸时，不消耗触摸事件
     */
    public void setIsCanTouch(boolean isClick) {
        this.touchEnabled = isClick;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When touch is disabled, returning false lets the event pass on; when enabled, every
        // event is consumed.
        if (!touchEnabled)
            return false;
        handleTouch(event);
        return true;
    }

    /**
     * Shifts the pivot by a drag delta. A drag to the right gives a negative delta, which moves
     * the pivot left so the zoomed content follows the finger. If both coordinates fall below zero
     * the pivot goes to the origin, and each one-negative case zeroes that axis and caps the
     * other; the last branch only caps at width and height.
     */
    private void translatePivot(float x, float y) {
        float stagedPivotX = getPivotX() + x;
        float stagedPivotY = getPivotY() + y;

        //闭包左上
        if (stagedPivotX < 0 && stagedPivotY < 0) {
            stagedPivotX = stagedPivotY = 0;
        } else
            //闭包右上
            if (stagedPivotX > 0 && stagedPivotY < 0) {
                if (stagedPivotX > getWidth()) stagedPivotX = getWidth();
                stagedPivotY = 0;
            } else
                //闭包左下
                if (stagedPivotX < 0 && stagedPivotY > 0) {
                    stagedPivotX = 0;
                    if (stagedPivotY > getHeight()) stagedPivotY = getHeight();
                } else {
                    //不包含闭区间
                    if (stagedPivotX > getWidth()) stagedPivotX = getWidth();
                    if (stagedPivotY > getHeight()) stagedPivotY = getHeight();
                }
        setPivot(stagedPivotX, stagedPivotY);
    }

    private double getPointerDistance(MotionEvent event) {
        // Only exactly two pointers give a distance; any other pointer count gives 0.
        if (event.getPointerCount() == 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return Math.sqrt((dx * dx) + (dy * dy));
        }
        return 0;
    }

    private void setPivot(float x, float y) {
        setPivotX(x);
        setPivotY(y);
    }

    private void setScale(float scale) {
        // The listener is told on every call, even when the scale is left unchanged.
        if (scaleListener != null) {
            scaleListener.onScaleChanged(scaling, scaleReset);
        }
        // Values below 1, such as the 0.9 from onGestureEnd, change nothing here.
        if (scale >= MIN_SCALE) {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /**
     * 重置缩放倍数,调整至原始尺寸
     */
    public void resetScale() {
        // Clearing scaling stops panning, and the pivot returns to the centre so the next pinch
        // zooms about the middle.
        scaling = false;
        scaleReset = true;
        setScale(MIN_SCALE);
        setPivot(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void handleTouch(MotionEvent event) {
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode += 1;
                // Starting spread for the pinch; with touchMode now 2, the MOVE branch scales.
                lastPointerDistance = getPointerDistance(event);
                break;
            case MotionEvent.ACTION_UP:
                onGestureEnd();
                touchMode = 0;
                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Measured from the previous move, so each move adds only its own drag.
                    float distanceX = (float) (downX - event.getX());
                    float distanceY = (float) (downY - event.getY());
                    downX = event.getX();
                    downY = event.getY();
                    lastX = event.getX();
                    lastY = event.getY();
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    //只有处于放大状态而且是单指移动时，才移焦点
                    if (scaling) {
                        translatePivot(distanceX, distanceY);
                    }
                } else {
                    if (touchMode == 2 && event.getPointerCount() == 2) {
                        scaling = true;
                        currentPointerDistance = getPointerDistance(event);
                        double zoom = currentPointerDistance - lastPointerDistance;
                        lastPointerDistance = currentPointerDistance;
                        // Adds the spread change since the previous move, as a fraction of
                        // the width. A 270 px spread change on a 1080 px view adds 0.25.
                        float scaleValue = (float) (getScaleX() + zoom / getWidth());
                        // Values strictly between 1 and MAX_SCALE are applied; below 1 the view
                        // snaps to full size with a centred pivot; exactly 1, or MAX_SCALE and
                        // above, leave the scale as it is. Example: at width 1080 and scale 3.9, a
                        // spread growing by 270 px gives 4.15, which is ignored. From 1.5,
                        // shrinking by 1000 px gives 0.57, which resets to 1.
                        if (scaleValue > 1 && scaleValue < MAX_SCALE) {
                            scaleReset = false;
                            setScale(scaleValue);
                        } else if (scaleValue < MIN_SCALE) {
                            scaleReset = true;
                            setScale(MIN_SCALE);
                            setPivot(getWidth() / 2, getHeight() / 2);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onGestureEnd() {
        // A zoom still in effect keeps scaling true, so later drags pan. A pinch that ended at
        // full size (scaleReset true) stops panning.
        if (scaling) {
            scaling = !scaleReset;
        }
        // 0.9 is below MIN_SCALE, so this call only notifies the listener with the final flags and
        // keeps the current scale.
        final int scaleRatio = 90; // %
        setScale(scaleRatio / 100f);
    }

}
