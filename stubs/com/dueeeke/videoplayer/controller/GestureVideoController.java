// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.listener.GestureTouchListener;
import com.dueeeke.videoplayer.listener.TextureScaleListener;

/**
 * Controller that reads taps: a single tap toggles the controls, a double tap and a long press
 * reach the onDoubleTap and onLongPress hooks. Every touch is also handed to the gesture touch
 * listener (a zoomable texture view), whose scale changes come back as scroll mode changes.
 */
public abstract class GestureVideoController extends BaseVideoController implements TextureScaleListener {

    /**
     * Told when zooming starts or ends, so the page can stop or allow its own scrolling.
     */
    public interface Callback {
        void onScrollModeChanged(boolean needSwipe, boolean lockScroll);
    }

    protected boolean mIsGestureEnabled;
    protected boolean mIsDoubleTapTogglePlayEnabled = true;

    private GestureDetector gestureDetector;
    private GestureTouchListener gestureTouchListener;
    private Callback callback;

    public GestureVideoController(@NonNull Context context) {
        super(context);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mIsDoubleTapTogglePlayEnabled) {
                    GestureVideoController.this.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                GestureVideoController.this.onLongPress(e);
            }
        });
    }

    public void setGestureTouchListener(GestureTouchListener listener) {
        gestureTouchListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureTouchListener != null) {
            gestureTouchListener.handleTouch(event);
        }
        if (mIsGestureEnabled) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onScaleChanged(boolean scaling, boolean scaleReset) {
        if (callback != null) {
            callback.onScrollModeChanged(scaling, scaleReset);
        }
    }

    /**
     * Shows the controls when hidden, hides them when shown.
     */
    protected void onSingleTap(MotionEvent e) {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    protected void onDoubleTap(MotionEvent e) {
    }

    protected void onLongPress(MotionEvent e) {
    }

    /**
     * A click on a view laid over the video: keeps shown controls up for another timeout.
     */
    public void onChildClick() {
        if (mShowing) {
            removeCallbacks(mFadeOut);
            postDelayed(mFadeOut, mDefaultTimeout);
        }
    }
}
