// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.listener;

/**
 * Told by a zoomable texture view whenever its scale changes.
 */
public interface TextureScaleListener {

    void onScaleChanged(boolean scaling, boolean scaleReset);
}
