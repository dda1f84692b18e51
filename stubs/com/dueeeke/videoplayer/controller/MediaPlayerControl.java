// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.controller;

/**
 * What a controller may ask of the player it is attached to.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    /**
     * Plays again from the start, or from the last position when resetPosition is false.
     */
    void replay(boolean resetPosition);

    void setMute(boolean isMute);
}
