/*
 * Callbacks reporting playback state, full-screen and orientation changes, and a reset.
 */
package com.nortatec.app.svideo.listener;

/**
 * videoview回调
 *
 */
public interface OnPlaybackListener {

    void onPlaybackStateChanged(int playbackState, boolean playWhenReady);  //播放状态改变回调

    void onDisplayChanged(boolean fullScreen, int orientation);  //全屏/非全屏状态改变回调

    void onReset();     //重置状态后回调

}
