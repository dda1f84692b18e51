// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.listener;

import android.view.MotionEvent;

/**
 * Gestures a controller hands on to its page.
 */
public interface OnVideoGestureListener {

    void onDoubleTap(MotionEvent event);

    void onLongPress(MotionEvent event);
}
