// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.listener;

import android.view.MotionEvent;

/**
 * Receives every touch the controller gets, so a zoomable texture view can scale and pan.
 */
public interface GestureTouchListener {

    void handleTouch(MotionEvent event);
}
