/*
 * A VideoView that takes every touch and turns single taps into showing or hiding an attached
 * MediaController. Touches go to a GestureDetector built in the constructor, and its listener
 * flips whatever controller was passed to setMediaControl; until one is set, taps do nothing.
 */
package com.nortatec.app.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    private GestureDetector gestureDetector;
    private MediaController mediaController;

    public CustomVideoView(Context context) {
        this(context, null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupGestureDetector();
    }

    private void setupGestureDetector() {
        // 创建手势管理器
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Field initializers run right after the super constructor returns, so this listener already
     * exists when setupGestureDetector builds the detector with it.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mediaController != null) {
                if (mediaController.isShowing()) {
                    // 控制栏正在显示，隐藏它
                    mediaController.hide();
                } else {
                    // 控制栏未显示，显示它
                    mediaController.show();
                }
            }
            return true; // 返回true表示事件已处理
        }
    };

    public void setMediaControl(MediaController mediaController) {
        this.mediaController = mediaController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 将触摸事件交给手势管理器处理
        gestureDetector.onTouchEvent(event);
        // Returning true whatever the detector decides keeps the rest of each gesture coming here,
        // and super.onTouchEvent is never called, so VideoView's default touch handling does not
        // run.
        return true; // 返回true表示事件已处理
    }
}
