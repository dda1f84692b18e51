/*
 * SmallVideoController calls this each time its play state becomes 3.
 */
package com.nortatec.app.svideo.listener;

/**
 * 播放状态回调
 *
 */
public interface OnPlayingListener {

    void onPlaybackStarted();
}
