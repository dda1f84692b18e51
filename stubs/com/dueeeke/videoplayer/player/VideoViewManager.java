// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

/**
 * Settings shared by every VideoView.
 */
public class VideoViewManager {

    private static VideoViewManager instance;

    private boolean playOnMobileNetwork;

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        if (instance == null) {
            synchronized (VideoViewManager.class) {
                if (instance == null) {
                    instance = new VideoViewManager();
                }
            }
        }
        return instance;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }
}
