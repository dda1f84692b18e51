/*
 * Shows the player in a draggable overlay window with rounded corners, sized from the screen width
 * and placed near the bottom-right corner. The constructor computes the size and start position,
 * then initView styles the view and initLayoutParams builds the window parameters from those
 * fields, so they must be set before initView runs. show and hide add or remove this view through
 * the application's WindowManager. Touches go through onInterceptTouchEvent, which records the
 * finger's offset on down and takes over once movement passes the touch slop, then onTouchEvent
 * moves the window on each move event.
 */
package com.nortatec.app.live.pip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.live.R;

/**
 * 浮窗实现
 */

@SuppressLint("ViewConstructor")
public class FloatWindow extends FrameLayout {

    private int width;
    private int height;
    /**
     * Hold the window's start position until the first touch down; after that they hold the
     * finger's offset inside the window, used to place the window while dragging.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Raw screen coordinates of the last touch down, used only to measure whether a move has
     * passed the touch slop.
     */
    private int touchDownX;
    private int touchDownY;

    public FloatWindow(@NonNull Context context) {
        super(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width is 115/360 of the screen width and height keeps a 115:204 ratio; on a 1080 px wide
        // screen the width is 345 and the height is 204 * 345 / 115 = 612.
        width = 115 * displayMetrics.widthPixels / 360;
        height = (204 * width) / 115;
        // The window starts flush with the right edge. Its bottom sits above the screen bottom by
        // 120 dp (PlayerUtils.dp2px).
        dragOffsetX = displayMetrics.widthPixels - width;
        dragOffsetY = displayMetrics.heightPixels - height - com.dueeeke.videoplayer.util.PlayerUtils.dp2px(context, 120f);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.BLACK);
        setOutlineProvider(new RoundOutlineProvider());
        // Clipping to the outline from RoundOutlineProvider keeps the video surface inside the
        // rounded corners.
        setClipToOutline(true);
        initLayoutParams();
    }

    private void initLayoutParams() {
        windowManager = com.dueeeke.videoplayer.util.PlayerUtils.getWindowManager(getContext().getApplicationContext());
        layoutParams = new WindowManager.LayoutParams();
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY and older releases use
        // TYPE_SYSTEM_ALERT; either way the overlay permission is needed before show can add the
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        //FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
        //FLAG_NOT_FOCUSABLE 浮窗不获取输入焦点
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = R.style.FloatWindowAnimation;
        // With START|TOP gravity, x and y are offsets from the top-left corner, so the start
        // offsets from the constructor place the window directly.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = dragOffsetX;
        layoutParams.y = dragOffsetY;
    }

    /**
     * 添加视图
     */
    public boolean show() {
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and later, attachment is the guard: true is returned only when the
                // view is actually added, and false when it is already showing.
                if (!isAttachedToWindow()) {
                    windowManager.addView(this, layoutParams);
                    return true;
                } else {
                    return false;
                }
            } else {
                // Before KitKat the parent check stands in for attachment; true is returned even
                // when nothing was added, and any exception from the window manager yields false.
                try {
                    if (getParent() == null) {
                        windowManager.addView(this, layoutParams);
                    }
                    return true;
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * 移除视图
     */
    public boolean hide() {
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Mirrors show: true only when the view is removed now; removeViewImmediate
                // detaches it synchronously.
                if (isAttachedToWindow()) {
                    windowManager.removeViewImmediate(this);
                    return true;
                } else {
                    return false;
                }
            } else {
                try {
                    if (getParent() != null) {
                        windowManager.removeViewImmediate(this);
                    }
                    return true;
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                dragOffsetX = (int) event.getX();
                // The status-bar height is folded into the y offset, so during a drag the window's
                // y becomes rawY minus the in-view y minus that height.
                dragOffsetY = (int) (event.getY() + com.dueeeke.videoplayer.util.PlayerUtils.getStatusBarHeight(getContext()));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float disX = Math.abs(event.getRawX() - touchDownX);
                float disY = Math.abs(event.getRawY() - touchDownY);
                // The gesture is taken from the children only after the finger passes the scaled
                // touch slop on either axis; smaller movement stays a tap for the controller's
                // click listeners.
                if (disX > ViewConfiguration.get(getContext()).getScaledTouchSlop() || disY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    intercepted = true;
                }
                break;
            }
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int mx = (int) event.getRawX();
            int my = (int) event.getRawY();
            // Subtracting the down-time offset keeps the same point of the window under the
            // finger; for example, a touch 50 px into the window at raw x 600 sets x to 550.
            layoutParams.x = mx - dragOffsetX;
            layoutParams.y = my - dragOffsetY;
            windowManager.updateViewLayout(this, layoutParams);
        }
        return super.onTouchEvent(event);
    }

    private class RoundOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            // The radius is 8 dp, and the rectangle is recomputed from the view's current size on
            // each outline query.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtils.dp2px(view.getContext(), 8.0F));
        }
    }

}
